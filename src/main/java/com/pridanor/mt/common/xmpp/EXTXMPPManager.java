/*
 * Gives the app one object for XMPP work, held in a static field together with the Android Context
 * from its first creation. Most operations fetch the current connection from XMPPConnectionManager
 * at call time. They then forward it to XMPPAccountManager, XMPPFriendManager, XMPPGroupManager or
 * EXTXMPPGroupManager, so connect and doLogin (or reconnect) must come before the account, friend
 * and group calls. reconnect reopens the connection and logs in again only when there is none or
 * it is down. getUserInfo is the one method with its own logic: it picks a search result by its
 * jid field. Several methods are static and work without the instance, since they need no Context.
 */
package com.pridanor.mt.common.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.pridanor.mt.common.utils.SystemDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.group.Group;
import org.jivesoftware.smackx.group.GroupListNotifyListener;
import org.jivesoftware.smackx.group.GroupMessageListener;
import org.jivesoftware.smackx.group.InvitationListener;
import org.jivesoftware.smackx.group.Member;
import org.jivesoftware.smackx.group.MemberChangeListener;
import org.jivesoftware.smackx.muc.ext.RoomChatListener;
import org.jivesoftware.smackx.packet.DataForm;

public class EXTXMPPManager{

	/**
	 * Releasing only drops the connection through disconnect; the instance and its Context stay in
	 * place.
	 */
	public void releaseAll() {
		disconnect();
	}

	/**
	 * Created lazily by getInstance and never cleared, so getInstance after releaseAll returns the
	 * same object.
	 */
	private static EXTXMPPManager instance;
	
	/**
	 * Context from the first getInstance call; only doLogin uses it, to derive the login resource.
	 */
	private Context context;
	
	/**
	 * Only the first call's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static EXTXMPPManager getInstance(Context context){
		if(instance==null){
			instance = new EXTXMPPManager(context);
		}
		return instance;
	}
	
	private EXTXMPPManager(Context context){
		this.context = context;
	}

	public void connect() throws XMPPException{
		XMPPConnectionManager.connect();
	}
	public boolean isConnect()throws XMPPException{
		// Both checks are needed: a missing connection and a present but disconnected one each
		// give false.
		if(XMPPConnectionManager.getXMPPConnection()!=null&&XMPPConnectionManager.isXMPPConnectioned()){
			return true ;
		}else{
			return false;
		}
	}
	public void reconnect(String accountName,String pwd)throws XMPPException{
		// Does nothing while a live connection exists. Otherwise it opens a new connection and
		// logs in with the given credentials, so callers pass the credentials on every call even
		// when no reconnect happens.
		if(XMPPConnectionManager.getXMPPConnection()==null||(!XMPPConnectionManager.isXMPPConnectioned())){
			XMPPConnectionManager.openConnection();
			doLogin(accountName,pwd);
		}
	}
	
	public void disconnect(){
		XMPPConnectionManager.disconnect();
	}
	
	public String getServiceName() {
		return XMPPConnectionManager.getServiceName();
	}
	
	/**
	 * 登录，资源名取自设备标识
	 * @param username
	 * @param password
	 * @return
	 * @throws XMPPException
	 */
	public boolean doLogin(String username,String password)throws XMPPException{
		// The resource is the decimal string of the device id's hashCode, which can be negative.
		// For example, a hash of -1543 gives the resource "-1543". This needs the Context saved by
		// getInstance.
		String resourcename = String.valueOf(SystemDeviceManager.createDeviceId(context).hashCode());
		return XMPPAccountManager.doLogin(XMPPConnectionManager.getXMPPConnection(),username, password,resourcename);
	}
	
	/**
	 * 登出
	 * 
	 * @throws XMPPException
	 */
	public void doLogout()throws XMPPException{
		XMPPAccountManager.doLogout(XMPPConnectionManager.getXMPPConnection());
	}
	/**
	 * 设置在线状态
	 * @param status
	 * @throws XMPPException
	 */
	public void setStatus(int status)throws XMPPException{
		// status is passed through as an int; unlike this setter, getStatus below takes no
		// connection.
		XMPPAccountManager.setStatus(XMPPConnectionManager.getXMPPConnection(),status);
	}
	/**
	 * 获取在线状态
	 * @return
	 */
	public Integer getStatus(){
		return XMPPAccountManager.getStatus();
	}
	
	public DataForm getAccountEntity()throws XMPPException{
		return XMPPAccountManager.getAccountEntity(XMPPConnectionManager.getXMPPConnection());
	}
	/**
	 * 注册账户
	 * 
	 * @param attributes
	 * @return
	 * @throws XMPPException
	 */
	public IQ doRegistAccount(HashMap<String,String> attributes)throws XMPPException{
		return XMPPAccountManager.doRegistAccount(XMPPConnectionManager.getXMPPConnection(),attributes);
	}
	/**
	 * 更新账户
	 * @param attributes
	 * @throws XMPPException 
	 */
	public boolean doUpdateAccount(HashMap<String,String> attributes)throws XMPPException{
		return XMPPAccountManager.doUpdateAccount(XMPPConnectionManager.getXMPPConnection(),attributes);
	}
	/**
	 * 修改密码
	 * @param newPassword
	 * @throws XMPPException 
	 */
	public void modifyPassword(String newPassword)throws XMPPException {
		XMPPAccountManager.modifyPassword(XMPPConnectionManager.getXMPPConnection(), newPassword);
	}
	
	public String saveHeaderImg(File file)throws XMPPException{
		// Uploads the image through the FileTransferManager held by XMPPConnectionManager and
		// returns whatever string saveHeaderImg produces.
		return XMPPAccountManager.saveHeaderImg(XMPPConnectionManager.getXMPPConnection(),XMPPConnectionManager.getFileTransferManager(), file);
	}
	
	public byte[] getHeaderImg(String user)throws XMPPException{
		return XMPPAccountManager.getHeaderImg(XMPPConnectionManager.getXMPPConnection(), user);
	}
	
	
	
//	================================== 好友 =============================================
	/**
	 * 判断是否在线
	 * @param userKey
	 * @return
	 * @throws XMPPException
	 */
	public boolean isOnline(String userKey)throws XMPPException{
		return XMPPAccountManager.isOnline(XMPPConnectionManager.getXMPPConnection(), userKey);
	}
	/**
	 *注册好友状态监听
	 * @param rosterListener
	 * @throws XMPPException
	 */
	public void registRosterListener(RosterListener rosterListener)throws XMPPException{
		XMPPAccountManager.registRosterListener(XMPPConnectionManager.getXMPPConnection(),rosterListener);
	}
	
	
	public void registListener(PacketListener packetListener,PacketFilter packetFilter){
		// Registers directly on the connection. If getXMPPConnection() returns null, this throws
		// NullPointerException rather than XMPPException.
		XMPPConnectionManager.getXMPPConnection().addPacketListener(packetListener, packetFilter);
	}
	/**
	 * 注册好友状态包监听
	 * @param packetListener
	 * @throws XMPPException
	 */
	public void registFriendStatusListener(PacketListener packetListener)throws XMPPException{
		XMPPFriendManager.registFriendStatusListener(XMPPConnectionManager.getXMPPConnection(),packetListener);
	}
	
	/**
	 * 搜索好友
	 * @param keywords
	 * @param endId
	 * @param maxRow
	 * @return
	 * @throws XMPPException
	 */
	public ArrayList<DataForm.Item> doSearchFriends(String keywords,String endId,int maxRow)throws XMPPException{
		// Passes true as the last flag; getUserInfo calls the same search with false.
		return XMPPFriendManager.doSearchFriends(XMPPConnectionManager.getXMPPConnection(),keywords,endId,maxRow,true);
	}
	
	/**
	 * 发送添加好友的请求
	 * @param jid
	 * @param nick
	 * @param groupName
	 * @throws XMPPException
	 */
	public void doSendAddFriend(String jid,String nick,String groupName)throws XMPPException{
		XMPPFriendManager.sendAddFriendInvite(XMPPConnectionManager.getXMPPConnection(),jid, nick,groupName);
	}
	/**
	 * 接受对方的好友请求
	 * @param jid
	 * @param nick
	 * @param groupName
	 * @throws XMPPException
	 */
	public void doAcceptAddFriend(String jid,String nick,String groupName)throws XMPPException{
		XMPPFriendManager.AcceptAddFriendInvite(XMPPConnectionManager.getXMPPConnection(),jid, nick,groupName);
	}
	/**
	 * 是否好友
	 * @param jid
	 * @return
	 * @throws XMPPException
	 */
	public boolean isFriendExist(String jid)throws XMPPException{
		return XMPPFriendManager.isFriendExist(XMPPConnectionManager.getXMPPConnection(),jid);
	}
	
	/**
	 * 查询所有好友
	 * @return
	 * @throws XMPPException
	 */
	public HashMap<String,Collection<RosterEntry>> doQueryFriends()throws XMPPException{
		return XMPPFriendManager.doQueryFriends(XMPPConnectionManager.getXMPPConnection());
	}
	
	public ArrayList<RosterEntry> getNoverifyFriends()throws XMPPException{
		return XMPPFriendManager.getNoverifyFriends(XMPPConnectionManager.getXMPPConnection());
	}
	
	
	/**
	 * 删除好友
	 * @throws XMPPException
	 */
	public void doDeleteFriend(String username)throws XMPPException{
		XMPPFriendManager.deleteFriend(XMPPConnectionManager.getXMPPConnection(),username);
	}
	
	public void doRefusedFriend(String username)throws XMPPException{
		XMPPFriendManager.refuesedFriend(XMPPConnectionManager.getXMPPConnection(),username);
	}
	
	/**
	 * 获取好友
	 * @return
	 * @throws XMPPException
	 */
	public RosterEntry getRosterEntry(String jid)throws XMPPException{
		return XMPPFriendManager.getRosterEntry(XMPPConnectionManager.getXMPPConnection(),jid);
	}
	
	public Iterator<FormField> getUserInfo(String username)throws XMPPException{
		// Starts as null so a null result list returns null; it is then reused as the field cursor
		// of each item below.
		Iterator<FormField> iterator = null;
		ArrayList<DataForm.Item> li = 
		XMPPFriendManager.doSearchFriends(XMPPConnectionManager.getXMPPConnection(),username,null,10,false);
		if(li==null){
			return iterator;
		}
		// Items are scanned in result order, and the first one whose jid matches wins.
		for(DataForm.Item i : li){
			boolean isSelected = false;
			iterator  =i.getFields();
			// The labelled loop stops at the first matching field, leaving iterator just past it.
			inner:while(iterator.hasNext()){
				FormField field = iterator.next();
				String variable = field.getVariable();
				Iterator<String> values=field.getValues();
				String value = null;
				// Only the first value of a field is compared; a field with no values leaves value
				// null and is skipped.
				if(values.hasNext()){
					value = values.next();
				}
				// Fields whose variable is empty or not "jid" are passed over.
				if(TextUtils.isEmpty(variable)||(!variable.equals("jid"))){
					continue inner;
				}
				// The jid must equal username with XMPPConnectionManager.USER_SERVER_NAME
				// appended. For example, username "u1" with a suffix "@svc" needs exactly
				// "u1@svc"; any other result returned by the keyword search is ignored.
				if(TextUtils.isEmpty(value)||(!value.equals(username+XMPPConnectionManager.USER_SERVER_NAME))){
					continue inner;
				}
				isSelected=true;
				break inner;
			}
			if(isSelected){
				// the returned iterator continues after the matching "jid" field
				return iterator;
			}
		}
		// No item had a matching jid, which includes an empty result list.
		return null;
	}
	/**
	 * 创建群
	 * @return
	 * @throws XMPPException
	 */
	public Group doCreateRoom(Group group)throws XMPPException{
		// This and the group methods below pass the current connection to EXTXMPPGroupManager,
		// which throws XMPPException when it is null.
		return EXTXMPPGroupManager.creatQun(XMPPConnectionManager.getXMPPConnection(), group);
	}
	
	/**
	 * 上线
	 * @param roomJid
	 * @throws XMPPException
	 */
	public void onlineRoom(String roomJid)throws XMPPException{
		EXTXMPPGroupManager.onlineRoom(XMPPConnectionManager.getXMPPConnection(),roomJid);
	}
	
	/**
	 * 下线
	 * @param roomJid
	 * @throws XMPPException
	 */
	public void downLineRoom(String roomJid)throws XMPPException{
		EXTXMPPGroupManager.downLineRoom(XMPPConnectionManager.getXMPPConnection(), roomJid);
	}
	
	/**
	 * 上传文件
	 * @param shareType
	 * @param to
	 * @param file
	 * @param fileTransferListener
	 * @throws XMPPException
	 */
	public void uploadFile(String shareType,String to,File file,FileTransferListener fileTransferListener)throws XMPPException{
		// The connection and the FileTransferManager both come from XMPPConnectionManager; a null
		// for either ends in XMPPException before any transfer starts.
		EXTXMPPGroupManager.uploadChatFile(shareType,XMPPConnectionManager.getXMPPConnection(),XMPPConnectionManager.getFileTransferManager(), to, file,fileTransferListener);
	}
	
	/**
	 * 邀请好友加入
	 * @param roomJid
	 * @param members
	 * @param reason
	 * @throws XMPPException
	 */
	public void doInviteFriendToRoom(String roomJid,List<Member> members,String reason)throws XMPPException{
		EXTXMPPGroupManager.inviteFriendToRoom(XMPPConnectionManager.getXMPPConnection(), roomJid, members, reason);
	}
	
	/**
	 * 获取群列表
	 * @return
	 * @throws XMPPException
	 */
	public List<Group> doQueryJoinedGroupList()throws XMPPException{
		return EXTXMPPGroupManager.getMyJoinedRoom(XMPPConnectionManager.getXMPPConnection());
		
	}

	/**
	 * 获取群成员
	 * @param roomJid
	 * @return
	 * @throws XMPPException
	 */
	public List<Member> doQueryGroupMemberList(String roomJid)throws XMPPException{
		return EXTXMPPGroupManager.getGroupMember(XMPPConnectionManager.getXMPPConnection(), roomJid);
	}
	/**
	 * 退出群
	 * @param roomJid
	 * @return
	 * @throws XMPPException
	 */
	public boolean doExitRoom(String roomJid)throws XMPPException{
		return EXTXMPPGroupManager.exitRoom(XMPPConnectionManager.getXMPPConnection(), roomJid);
	}
	/**
	 * 删除群成员
	 * @param roomJid
	 * @param members
	 * @return
	 * @throws XMPPException
	 */
	public boolean doDeleteRoomMembers(String roomJid,List<Member> members)throws XMPPException{
		return EXTXMPPGroupManager.deleteRoomMember(XMPPConnectionManager.getXMPPConnection(), roomJid, members);
	}
	/**
	 * 接受群邀请
	 * @param roomJid
	 * @param operator
	 * @throws XMPPException
	 */
	public void doAcceptRoomInvitation(String roomJid,Member operator)throws XMPPException{
		EXTXMPPGroupManager.approvedInvite(XMPPConnectionManager.getXMPPConnection(), roomJid, operator	);
	}
	
	/**
	 * 拒绝群邀请
	 * @param roomJid
	 * @param operator
	 * @param reason
	 * @throws XMPPException
	 */
	public void doRefuseRoomInvitation(String roomJid,Member operator,String reason)throws XMPPException{
		EXTXMPPGroupManager.declineInvite(XMPPConnectionManager.getXMPPConnection(), roomJid, operator, reason);
	}
	/**
	 * 发送群消息
	 * @param roomJid
	 * @param message
	 * @throws XMPPException
	 */
	public void doSendRoomMessage(String roomJid,String message)throws XMPPException{
		EXTXMPPGroupManager.sendRoomMessge(XMPPConnectionManager.getXMPPConnection(), roomJid, message);
	}
	
	
	public boolean doSendFriendMessage(String friendJid,String message)throws XMPPException{
		// Returns true whenever the chat message was handed to the connection without an
		// exception.
		return EXTXMPPGroupManager.sendFriendMessge(XMPPConnectionManager.getXMPPConnection(), friendJid, message);
	}
	
	/**
	 * 获取群离线消息
	 * @param roomChatListener
	 */
	public static void getOfflineRoomChatMessage(RoomChatListener roomChatListener){
		// Static, so it can be called without getInstance; it uses the connection held by
		// XMPPConnectionManager.
		XMPPAccountManager.getOfflineRoomChatMessage(XMPPConnectionManager.getXMPPConnection(), roomChatListener);
	}
	
	/**
	 * 注册群消息监听器
	 * @param roomChatListener
	 */
	public void  registerRoomChatListener(RoomChatListener roomChatListener)throws XMPPException{
		// Goes through XMPPGroupManager, not the EXTXMPPGroupManager wrapper used by the other
		// group calls.
		XMPPGroupManager.registerRoomChatListener(XMPPConnectionManager.getXMPPConnection(), roomChatListener);
	}
	
	
	/**
	 * 注销离线消息监听器
	 */
	public static void removeOfflineMessageListener(){
		XMPPAccountManager.removeOfflineMessageListener(XMPPConnectionManager.getXMPPConnection());
	}
	
	
	/**
	 * 群管理器初始化监听器
	 */
	public static void initGroupListener(){
		// Forwards the current connection, which EXTXMPPGroupManager.initGroupListener passes on
		// without a null check.
		EXTXMPPGroupManager.initGroupListener(XMPPConnectionManager.getXMPPConnection());
	}
	
	/**
	 * 添加群邀请事件监听器
	 * @param invitationListener
	 */
	public static void addInvitationListener(InvitationListener invitationListener){
		// The listener methods from here on take no connection, and each add has a remove taking
		// the same listener object.
		EXTXMPPGroupManager.addInvitationListener(invitationListener);
	}

	/**
	 * 删除群邀请事件监听器
	 * @param invitationListener
	 */
	public static void removeInvitationListener(InvitationListener invitationListener){
		EXTXMPPGroupManager.removeInvitationListener(invitationListener);
	}
	
	
	/**
	 * 添加群成员相关变化监听器
	 * @param memberChangeListener
	 */
	public static void addMemberChangeListener(MemberChangeListener memberChangeListener){
		EXTXMPPGroupManager.addMemberChangeListener(memberChangeListener);
	}
	
	/**
	 * 删除群成员相关变化监听器
	 * @param memberChangeListener
	 */
	public static void removeMemberChangeListener(MemberChangeListener memberChangeListener){
		EXTXMPPGroupManager.removeMemberChangeListener(memberChangeListener);
	}
	
	/**
	 * 添加群消息监听器
	 * @param groupMessageListener
	 */
	public static void addGroupMessageListener(GroupMessageListener groupMessageListener){
		EXTXMPPGroupManager.addGroupMessageListener(groupMessageListener);
	}
	
	
	/**
	 * 删除群消息监听器
	 * @param groupMessageListener
	 */
	public static void removeGroupMessageListener(GroupMessageListener groupMessageListener){
		EXTXMPPGroupManager.removeGroupMessageListener(groupMessageListener);
	}
	
	/**
	 * 添加群通知监听器
	 * @param groupListNotifyListener
	 */
	public static void addGroupListNotifyListener(GroupListNotifyListener groupListNotifyListener){
		EXTXMPPGroupManager.addGroupListNotifyListener(groupListNotifyListener);
	}
	
	/**
	 * 删除群通知监听器
	 * @param groupListNotifyListener
	 */
	public void removeListNotifyListener(GroupListNotifyListener groupListNotifyListener){
		// Unlike its static add counterpart, this is an instance method, so it needs getInstance
		// first.
		EXTXMPPGroupManager.removeListNotifyListener(groupListNotifyListener);
	}
	
	




}
