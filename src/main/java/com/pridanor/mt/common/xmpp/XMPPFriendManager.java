package com.pridanor.mt.common.xmpp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.packet.PageSet;
import org.jivesoftware.smackx.search.UserSearch;

public class XMPPFriendManager {
	public static final String USERNAME = "username";
	public static final String NICKNAME = "nickname";
	/**
	 * 搜索好友
	 * @param connection xmpp连接
	 * @param keywords 搜索内容
	 * @param preEndId 上一页的结束游标
	 * @param maxRow 每页行数 
	 * @param isSearch true为同时按用户名和昵称搜索，false为只按用户名搜索
	 * @return 搜索结果
	 * @throws XMPPException
	 */
	protected static ArrayList<DataForm.Item> doSearchFriends(
			XMPPConnection connection, String keywords, String preEndId,
			int maxRow,boolean isSearch) throws XMPPException {
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		
		ArrayList<DataForm.Item> items = null;
		
		UserSearch search = new UserSearch();
		search.setType(IQ.Type.SET);
		search.setTo(connection.getServiceName());

		DataForm searchForm = new DataForm("submit");

		FormField fname = new FormField("FORM_TYPE");
		fname.setType(FormField.TYPE_HIDDEN);
		fname.addValue("jabber:iq:search");
		searchForm.addField(fname);
		
		FormField usernameField = new FormField(XMPPFriendManager.USERNAME);
		usernameField.addValue(keywords);
		if(isSearch){
			usernameField.setLabel("true");
		}
		searchForm.addField(usernameField );
		if(isSearch){
			FormField nicknameField = new FormField(XMPPFriendManager.NICKNAME);
			nicknameField.addValue(keywords);
			nicknameField.setLabel("true");
			searchForm.addField(nicknameField );
		}

		search.addExtension(searchForm);
		
		PageSet pageSet=new PageSet(preEndId, maxRow);
		search.addExtension(pageSet);

		PacketFilter responseFilter = new PacketIDFilter(
				search.getPacketID());
		PacketCollector response = connection
				.createPacketCollector(responseFilter);
		connection.sendPacket(search);

		Packet answer = response.nextResult(SmackConfiguration
				.getPacketReplyTimeout());

		if (answer != null && answer instanceof UserSearch) {
			DataForm forms = (DataForm) ((UserSearch) answer)
					.getExtension("jabber:x:data");
			if (forms != null) {
				items = new ArrayList<DataForm.Item>();
				for (java.util.Iterator<DataForm.Item> it = forms.getItems(); it.hasNext();) items.add(it.next());
			}
		}
		
		response.cancel();
		return items;
	}
	
	/**
	 * 发送加好友请求
	 * @param connection xmpp连接
	 * @param friendJid 好友的jid号
	 * @param friendNickName 好友昵称（未使用，名称取自jid）
	 * @param groupName 组名（未使用）
	 * @throws XMPPException 
	 */
	public static void sendAddFriendInvite(XMPPConnection connection,
			String friendJid,String friendNickName,String groupName) throws XMPPException{
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.manual);
		Roster roster = getRoster(connection);
		if(roster != null){
			roster.createEntry(friendJid, friendJid.split("@")[0], null);
		}
	}
	
	public static void AcceptAddFriendInvite(XMPPConnection connection,
			String friendJid,String friendNickName,String groupName) throws XMPPException{
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		Presence response = new Presence(Presence.Type.subscribed);
		response.setTo(friendJid);
		connection.sendPacket(response);
		Roster roster = getRoster(connection);
		if(roster != null){
			boolean isFlag = true;// 判断是否允许添加
			Collection<RosterEntry> rosterEntry = roster.getEntries();
			for (RosterEntry r : rosterEntry) {
				String name = r.getUser();
				if (name.equals(friendJid)) {
					isFlag = false;
					break;
				}
			}
			if(isFlag){
				sendAddFriendInvite(connection,friendJid,friendNickName,groupName);
			}
		}
	}
	
	protected static void deleteFriend(XMPPConnection connection,
			String username) throws XMPPException{
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		Roster roster = getRoster(connection);
		RosterEntry rosterEntry = getRosterEntry(connection,username+"@"+connection.getServiceName());
		if(roster != null && rosterEntry != null){
			roster.removeEntry(rosterEntry);
		}
	}
	
	/**
	 * 拒绝添加好友
	 * @param connection xmpp连接
	 * @param username 被拒绝的用户名
	 */
	protected static void refuesedFriend(XMPPConnection connection,String username) throws XMPPException{
		Presence response = new Presence(Presence.Type.unsubscribed);
		response.setTo(username+"@"+connection.getServiceName());
		connection.sendPacket(response);
	}
	
	protected static boolean isFriendExist(XMPPConnection connection,String jid)throws XMPPException{
		boolean ret = false;
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		if(TextUtils.isEmpty(jid)){
			return ret;
		}else{
			Roster roster = getRoster(connection);
			if(roster != null){
				Collection<RosterEntry> rosterEntry = roster.getEntries();
				for(RosterEntry r:rosterEntry){
					if(jid.equals(r.getUser())){
						ret = true;
						break;
					}
				}
			}
			
			return ret;
		}
	}
	
	/**
	 * 返回我的好友
	 * @param connection xmpp连接
	 * @return 分组名到好友列表的映射，没有好友时为null
	 * @throws XMPPException 
	 */
	protected static HashMap<String,Collection<RosterEntry>> doQueryFriends(XMPPConnection connection) throws XMPPException{
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		HashMap<String, Collection<RosterEntry>> rosters = new HashMap<String, Collection<RosterEntry>>();
		Roster roster = getRoster(connection);
		if(roster == null){
			return null;
		}
		Collection<RosterEntry> rosterEntry = roster.getEntries();
		ArrayList<RosterEntry> myFriends = new ArrayList<RosterEntry>();
		for(RosterEntry r:rosterEntry){
			if (RosterPacket.ItemType.both.equals(r.getType())) {
				myFriends.add(r);
			}
			
			if (RosterPacket.ItemType.to.equals(r.getType())) {
				myFriends.add(r);
			}
		}
		if(myFriends.size() != 0){
			rosters.put("我的好友", myFriends);
		} else {
			return null;
		}
		return rosters;
	}
	
	/**
	 * 获取未验证好友
	 * @param connection xmpp连接
	 * @return 未验证好友列表
	 * @throws XMPPException
	 */
	protected static ArrayList<RosterEntry> getNoverifyFriends(XMPPConnection connection) throws XMPPException{
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		Roster roster = getRoster(connection);
		if(roster == null){
			return null;
		}
		ArrayList<RosterEntry> noverify = new ArrayList<RosterEntry>();
		Collection<RosterEntry> rosterEntry = roster.getEntries();
		for(RosterEntry r:rosterEntry){
			if (RosterPacket.ItemType.from.equals(r.getType())) {
				noverify.add(r);
			}
		}
		return noverify;
	}
	
	/**
	 * 注册好友状态监听器
	 * @param connection xmpp连接
	 * @param packetlistener 好友状态监听器
	 * @throws XMPPException
	 */
	protected static void registFriendStatusListener(XMPPConnection connection,PacketListener packetlistener) throws XMPPException{
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		if(!connection.isConnected() || !connection.isAuthenticated()){
			throw new XMPPException("XMPPConnection connection is close or no Authenticate");
		}
		PacketFilter presenceFilter = new AndFilter(new PacketTypeFilter(
				Presence.class));
		connection.addPacketListener(packetlistener, presenceFilter);
	}
	
	protected static RosterEntry getRosterEntry(XMPPConnection connection,String jid) throws XMPPException{
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		Roster roster = getRoster(connection);
		if(roster == null)
			return null;
		else
			return roster.getEntry(jid);
	}
	
	protected static Roster getRoster(XMPPConnection connection)throws XMPPException{
		if (connection == null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		return connection.getRoster();
	}

}
