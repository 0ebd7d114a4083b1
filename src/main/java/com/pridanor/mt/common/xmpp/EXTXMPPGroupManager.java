/*
 * Sends group-chat presence, one-to-one chat messages and file uploads over a Smack XMPPConnection
 * that the caller passes in on each call. The presence and chat packets are built here. Every
 * other operation checks the connection, takes GroupManager.getInstance() and delegates to it, so
 * this class keeps no connection or group state of its own. The listener add and remove methods
 * only forward to that same GroupManager accessor, and initGroupListener hands it the connection.
 * onlineRoom announces the user to a room and downLineRoom withdraws that presence, both
 * addressing the room with the user's local name as resource.
 */
package com.pridanor.mt.common.xmpp;

import android.util.Log;

import java.io.File;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.group.Group;
import org.jivesoftware.smackx.group.GroupListNotifyListener;
import org.jivesoftware.smackx.group.GroupManager;
import org.jivesoftware.smackx.group.GroupMessageListener;
import org.jivesoftware.smackx.group.InvitationListener;
import org.jivesoftware.smackx.group.Member;
import org.jivesoftware.smackx.group.MemberChangeListener;

public class EXTXMPPGroupManager {
	/**
	 * Log tag for the Log.i calls in onlineRoom and downLineRoom.
	 */
	private static String TAG = "EXTXMPPGroupManager";
	/**
	 * Starts an upload of file to the server and registers fileTransferListener for transfer
	 * events. shareType and to are passed to the transfer unchanged. EXTXMPPManager.uploadFile
	 * calls this with the current connection and FileTransferManager.
	 */
	protected static void uploadChatFile(String shareType, XMPPConnection connection, FileTransferManager manager,String to,File file,FileTransferListener fileTransferListener)throws XMPPException{
		// Every connection-taking method in this class except initGroupListener rejects a null
		// connection with an XMPPException carrying this message, so callers see one checked
		// exception type instead of a NullPointerException.
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		// Checked after the connection, so when both are null the connection message is the one
		// reported.
		if(manager==null){
			throw new XMPPException("FileTransferManager manager is null");
		}
		// The transfer is addressed to the server's service name, not to the recipient; the
		// recipient travels inside the sendFile arguments as to.
		OutgoingFileTransfer transfer = manager.createOutgoingFileTransfer(connection.getServiceName());
		// This sendFile overload carries the fixed label "share", the caller's shareType, the
		// recipient and a description built from the file name. For example, file photo.jpg gives
		// the description "upload file:photo.jpg".
		transfer.sendFile(file, "share" , shareType, to, "upload file:"+file.getName());
		// The listener is registered on the manager after sendFile has been called, not on the
		// transfer object.
		manager.addFileTransferListener(fileTransferListener);
	}
	
	/**
	 * 用户上线
	 * 
	 * @param roomJid
	 * @throws XMPPException
	 */
	public static void onlineRoom(final XMPPConnection connection,final String roomJid) throws XMPPException {
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		Log.i(TAG, "===>初始化群："+roomJid);
		try {
			 // A raw Packet is used so the exact presence XML is written out: an available
			 // presence with no type attribute, addressed to the room occupant address.
			 Packet pa = new Packet(){
				@Override
				public String toXML() {
					return "<presence to='" + roomJid+"/"+connection.getUser().split("@")[0] + "'></presence>";
				}
			};
			connection.sendPacket(pa);
		} catch (Exception e) {
			throw new XMPPException(e);
		}
		
	}

	/**
	 * 用户下线
	 * 
	 * @param roomJid
	 * @throws XMPPException
	 */
	public static void downLineRoom(XMPPConnection connection,final String roomJid)
			throws XMPPException {
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		// The user is read once and captured, so toXML uses the same value that passed the null
		// test below.
		final String user = connection.getUser();
		// When no user is logged in, no packet is sent and the method returns normally without an
		// exception.
		if (user != null){
			Log.i(TAG, "===>下线："+roomJid);
			Packet pa = new Packet() {
				@Override
				public String toXML() {
					// Same occupant address as onlineRoom, with type='unavailable' so the room
					// presence is withdrawn.
					return "<presence type='unavailable'  to='" + roomJid+"/"+user.split("@")[0] + "'></presence>";
				}
			};
			connection.sendPacket(pa);
	
		}
	}
	
	/**
	 * 获取当前登录用户已经加入的群列表
	 * @param connection
	 * @return
	 * @throws XMPPException
	 */
	public static List<Group> getMyJoinedRoom(XMPPConnection connection)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		// The list is returned exactly as getGroupList gives it; nothing is filtered or copied
		// here.
		GroupManager groupManager = GroupManager.getInstance();
		List<Group> groupList = groupManager.getGroupList(connection);
		return groupList;
	}

	/**
	 * 获取群员列表
	 * @param roomJid
	 * @return
	 * @throws XMPPException
	 */
	public static List<Member> getGroupMember(XMPPConnection connection,String roomJid) throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		GroupManager groupManager = GroupManager.getInstance();
		List<Member> memberList = groupManager.getMembersByGroup(connection, roomJid);
		return memberList;
	}
	
	/**
	 * 创建群
	 * @param group
	 * @return
	 * @throws XMPPException
	 */
	public static Group creatQun(XMPPConnection connection,Group group)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		GroupManager groupManager = GroupManager.getInstance();
		// Returns the Group produced by createGroup, which can differ from the group object passed
		// in.
		return groupManager.createGroup(connection, group);
	}
	/**
	 * 发送群组消息
	 * @param roomJid
	 * @param message
	 * @throws XMPPException
	 */
	public static void sendRoomMessge(XMPPConnection connection,String roomJid,String message)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		GroupManager groupManager = GroupManager.getInstance();
		// The message text is handed to sendGroupChatMessage as a plain string; building the group
		// message packet is left to GroupManager.
		groupManager.sendGroupChatMessage(connection, roomJid,message);
	}
	
	/**
	 * 发送chat消息
	 * @param friendJid
	 * @param message
	 * @return
	 * @throws XMPPException
	 */
	public static boolean sendFriendMessge(XMPPConnection connection,String friendJid,String message)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		// A plain chat-type message to friendJid, sent directly on the connection rather than
		// through GroupManager like the group messages.
		Message msg = new Message(friendJid, Message.Type.chat);
		// Every message is tagged with language "zh", whatever the body holds.
		msg.setLanguage("zh");
		msg.setBody(message);
		connection.sendPacket(msg);
		// Returns true whenever sendPacket returns without throwing; it does not report delivery.
		return true;
	}
	

	/**
	 * 邀请单个或者多个好友成员
	 * @param gid
	 * @param members
	 * @param reason
	 * @throws XMPPException
	 */
	public static void inviteFriendToRoom(XMPPConnection connection,String gid,List<Member> members,String reason)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		GroupManager groupManager = GroupManager.getInstance();
		// members and reason go to sendInviteMessage as given, so one call can invite several
		// members to gid.
		groupManager.sendInviteMessage(connection, gid,members,reason);
	}

	/**
	 * 同意群邀请
	 * @param gid
	 * @param operator
	 * @throws XMPPException
	 */
	public static void approvedInvite(XMPPConnection connection,String gid,Member operator)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		GroupManager groupManager = GroupManager.getInstance();
		// operator is passed unchanged to sendApprovedMessage along with gid.
		groupManager.sendApprovedMessage(connection,gid, operator);
	}

	/**
	 * 拒绝群邀请
	 * @param gid
	 * @param operator
	 * @param reason
	 * @throws XMPPException
	 */
	public static void declineInvite(XMPPConnection connection,String gid,Member operator,String reason)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		GroupManager groupManager = GroupManager.getInstance();
		// Same as approvedInvite but with a reason that is forwarded to sendDeclineMessage.
		groupManager.sendDeclineMessage(connection,gid, operator,reason);
	}

	/**
	 * 用户退出群
	 * @param roomJid
	 * @return
	 * @throws XMPPException
	 */
	public static boolean exitRoom(XMPPConnection connection,String roomJid)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		GroupManager groupManager = GroupManager.getInstance();
		// The boolean comes straight from exitGroup; this wrapper adds only the null check.
		boolean flag = groupManager.exitGroup(connection, roomJid);
		return flag;
	}
	
	/**
	 * 删除一个或者多个群员
	 * @param roomJid
	 * @param members
	 * @return
	 * @throws XMPPException
	 */
	public static boolean deleteRoomMember(XMPPConnection connection,String roomJid,List<Member> members)throws XMPPException{
		if(connection==null){
			throw new XMPPException("XMPPConnection connection is null");
		}
		GroupManager groupManager = GroupManager.getInstance();
		// Removes members from roomJid via kicktMembersByGroup and returns its flag unchanged. An
		// empty or null list is left entirely to GroupManager.
		boolean flag = groupManager.kicktMembersByGroup(connection, roomJid, members);
		return flag;
	}
	
	/**
	 * 群管理器初始化监听器
	 */
	public static void initGroupListener(XMPPConnection connection){
		// Unlike the other connection methods here, the connection is passed on without a null
		// check.
		GroupManager groupManager = GroupManager.getInstance();
		groupManager.initListeners(connection);
	}
	
	/**
	 * 添加群邀请事件监听器
	 * @param invitationListener
	 */
	public static void addInvitationListener(InvitationListener invitationListener){
		// Listener registration takes no connection; each add method here has a remove counterpart
		// that takes the same listener object.
		GroupManager groupManager = GroupManager.getInstance();
		groupManager.addInvitationListener(invitationListener);
	}

	/**
	 * 删除群邀请事件监听器
	 * @param invitationListener
	 */
	public static void removeInvitationListener(InvitationListener invitationListener){
		GroupManager groupManager = GroupManager.getInstance();
		groupManager.removeInvitationListener(invitationListener);
	}

	/**
	 * 添加群成员相关变化监听器
	 * @param memberChangeListener
	 */
	public static void addMemberChangeListener(MemberChangeListener memberChangeListener){
		GroupManager groupManager = GroupManager.getInstance();
		groupManager.addMemberChangeListener(memberChangeListener);
	}
	
	/**
	 * 删除群成员相关变化监听器
	 * @param memberChangeListener
	 */
	public static void removeMemberChangeListener(MemberChangeListener memberChangeListener){
		GroupManager groupManager = GroupManager.getInstance();
		groupManager.removeMemberChangeListener(memberChangeListener);
	}
	
	/**
	 * 添加群消息监听器
	 * @param groupMessageListener
	 */
	public static void addGroupMessageListener(GroupMessageListener groupMessageListener){
		GroupManager groupManager = GroupManager.getInstance();
		groupManager.addGroupMessageListener(groupMessageListener);
	}
	
	
	/**
	 * 删除群消息监听器
	 * @param groupMessageListener
	 */
	public static void removeGroupMessageListener(GroupMessageListener groupMessageListener){
		GroupManager groupManager = GroupManager.getInstance();
		groupManager.removeGroupMessageListener(groupMessageListener);
	}
	
	/**
	 * 添加群通知监听器
	 * @param groupListNotifyListener
	 */
	public static void addGroupListNotifyListener(GroupListNotifyListener groupListNotifyListener){
		GroupManager groupManager = GroupManager.getInstance();
		groupManager.addGroupListNotifyListener(groupListNotifyListener);
	}
	
	/**
	 * 删除群通知监听器
	 * @param groupListNotifyListener
	 */
	public static void removeListNotifyListener(GroupListNotifyListener groupListNotifyListener){
		GroupManager groupManager = GroupManager.getInstance();
		// The name drops "Group" to match GroupManager.removeListNotifyListener, while the add
		// counterpart keeps it.
		groupManager.removeListNotifyListener(groupListNotifyListener);
	}
	
	
	
	
}
