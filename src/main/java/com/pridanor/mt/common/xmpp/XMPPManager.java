package com.pridanor.mt.common.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.pridanor.mt.common.utils.SystemDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.ext.RoomAddInviteListener;
import org.jivesoftware.smackx.muc.ext.RoomChatListener;
import org.jivesoftware.smackx.muc.ext.RoomDeleteNoticeListener;
import org.jivesoftware.smackx.muc.ext.RoomMemberPresenceListener;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.packet.QueryQunGroup;

/**
 * Thin facade over XMPPConnectionManager, XMPPAccountManager, XMPPFriendManager and
 * XMPPGroupManager. Each call fetches the current connection at call time, so a connection opened
 * by reconnect is picked up without rebuilding this object.
 */
public class XMPPManager {

	private static XMPPManager instance;
	private String deviceId;

	/**
	 * The context is used only on the first call, to derive deviceId. Later calls return the same
	 * instance and ignore the context passed in.
	 */
	public static XMPPManager getInstance(Context context) {
		if (instance == null) {
			instance = new XMPPManager(context);
		}
		return instance;

	}

	private XMPPManager(Context context) {
		// deviceId is the decimal form of the device id's String hashCode, which may be negative.
		// For example, an id of "abc" hashes to 96354, giving "96354". The same value is sent with
		// every login from this instance.
		deviceId = String.valueOf(SystemDeviceManager.createDeviceId(context)
				.hashCode());
	}

	/**
	 * destroy all resources
	 */
	public void releaseAll() {
		// This only drops the connection. The singleton and its deviceId stay, so a later connect
		// or reconnect reuses them.
		this.disconnect();
	}

	/**
	 * connect to xmpp server
	 * 
	 * @throws XMPPException
	 */
	public void connect() throws XMPPException {
		XMPPConnectionManager.connect();
	}

	/**
	 * if is connected to the server
	 * 
	 * @return
	 * @throws XMPPException
	 */
	public boolean isConnect() throws XMPPException {
		// The null check runs first, so the connected state is only queried when a connection
		// object exists.
		return XMPPConnectionManager.getXMPPConnection() != null
				&& XMPPConnectionManager.isXMPPConnectioned();

	}

	/**
	 * reconnect to the server
	 * 
	 * @param userName
	 * @param password
	 * @throws XMPPException
	 */
	public void reconnect(String userName, String password) throws XMPPException {
		// Does nothing when a live connection already exists, and the credentials are then
		// ignored.
		if (XMPPConnectionManager.getXMPPConnection() == null
				|| !XMPPConnectionManager.isXMPPConnectioned()) {
			// The connection must be opened before doLogin, because doLogin reads the connection
			// when it is called.
			XMPPConnectionManager.openConnection();
			doLogin(userName, password);
		}
	}

	/**
	 * disconnect to xmpp server
	 */
	public void disconnect() {
		XMPPConnectionManager.disconnect();
	}

	/**
	 * get xmpp server name
	 * 
	 * @return
	 */
	public String getServiceName() {
		return XMPPConnectionManager.getServiceName();
	}

	/**
	 * do account login
	 * 
	 * @param userName
	 * @param password
	 * @return
	 * @throws XMPPException
	 */
	public boolean doLogin(String userName, String password)
			throws XMPPException {
		// Passes the hashed deviceId along with the credentials.
		return XMPPAccountManager.doLogin(
				XMPPConnectionManager.getXMPPConnection(), userName, password,
				deviceId);
	}

	/**
	 * do account logout
	 * 
	 * @throws XMPPException
	 */
	public void doLogout() throws XMPPException {
		XMPPAccountManager.doLogout(XMPPConnectionManager.getXMPPConnection());
	}

	/**
	 * set account status
	 * 
	 * @param status
	 * @throws XMPPException
	 */
	public void setStatus(int status) throws XMPPException {
		XMPPAccountManager.setStatus(XMPPConnectionManager.getXMPPConnection(),
				status);
	}

	/**
	 * get account status
	 * 
	 * @return
	 */
	public Integer getStatus() {
		return XMPPAccountManager.getStatus();
	}

	/**
	 * get account entity
	 * 
	 * @return
	 * @throws XMPPException
	 */
	public DataForm getAccountEntity() throws XMPPException {
		return XMPPAccountManager.getAccountEntity(XMPPConnectionManager
				.getXMPPConnection());
	}

	/**
	 * regist account
	 * 
	 * @param attributes
	 * @return
	 * @throws XMPPException
	 */
	public IQ doRegistAccount(HashMap<String, String> attributes)
			throws XMPPException {
		return XMPPAccountManager.doRegistAccount(
				XMPPConnectionManager.getXMPPConnection(), attributes);
	}

	/**
	 * update account
	 * 
	 * @param attributes
	 * @return
	 * @throws XMPPException
	 */
	public boolean doUpdateAccount(HashMap<String, String> attributes)
			throws XMPPException {
		return XMPPAccountManager.doUpdateAccount(
				XMPPConnectionManager.getXMPPConnection(), attributes);
	}

	/**
	 * modify password
	 * 
	 * @param password
	 * @throws XMPPException
	 */
	public void modifyPassword(String password) throws XMPPException {
		XMPPAccountManager.modifyPassword(
				XMPPConnectionManager.getXMPPConnection(), password);

	}

	/**
	 * save account header Image
	 * 
	 * @param headerFile
	 * @return headerpath
	 * @throws XMPPException
	 */
	public String saveHeaderImg(File headerFile) throws XMPPException {
		return XMPPAccountManager.saveHeaderImg(
				XMPPConnectionManager.getXMPPConnection(),
				XMPPConnectionManager.getFileTransferManager(), headerFile);
	}

	/**
	 * get account headerimg
	 * 
	 * @param account
	 * @return header_byte
	 * @throws XMPPException
	 */
	public byte[] getHeaderImg(String account) throws XMPPException {
		return XMPPAccountManager.getHeaderImg(
				XMPPConnectionManager.getXMPPConnection(), account);
	}

	/**
	 * check is online
	 * 
	 * @param jid
	 * @return boolean
	 * @throws XMPPException
	 */
	public boolean isOnline(String jid) throws XMPPException {
		return XMPPAccountManager.isOnline(
				XMPPConnectionManager.getXMPPConnection(), jid);
	}

	/**
	 * regist roster Status change listener
	 * 
	 * @param rosterListener
	 * @throws XMPPException
	 */
	public void registRosterListener(RosterListener rosterListener)
			throws XMPPException {
		XMPPAccountManager.registRosterListener(
				XMPPConnectionManager.getXMPPConnection(), rosterListener);
	}

	/**
	 * regist packet listener
	 * 
	 * @param packetListener
	 * @param packetFilter
	 */
	public void registListener(PacketListener packetListener,
			PacketFilter packetFilter) {
		// Requires an open connection. If getXMPPConnection() returns null, this throws
		// NullPointerException.
		XMPPConnectionManager.getXMPPConnection().addPacketListener(
				packetListener, packetFilter);
	}

	/**
	 * regist Friend Status change listener
	 * 
	 * @param packetListener
	 * @throws XMPPException
	 */
	public void registFriendStatusListener(PacketListener packetListener)
			throws XMPPException {
		XMPPFriendManager.registFriendStatusListener(
				XMPPConnectionManager.getXMPPConnection(), packetListener);
	}

	/**
	 * search some users
	 * 
	 * @param searchKey
	 * @param endId
	 * @param rows
	 * @return
	 * @throws XMPPException
	 */
	public ArrayList<DataForm.Item> doSearchFriends(String searchKey,
			String endId, int rows) throws XMPPException {
		// Passes true as the last argument. getUserInfo passes false for the same search.
		return XMPPFriendManager.doSearchFriends(
				XMPPConnectionManager.getXMPPConnection(), searchKey, endId,
				rows, true);
	}

	/**
	 * add friend to roster
	 * 
	 * @param jid
	 * @param nickname
	 * @param groupName
	 * @throws XMPPException
	 */
	public void doSendAddFriend(String jid, String nickname, String groupName)
			throws XMPPException {
		XMPPFriendManager.sendAddFriendInvite(
				XMPPConnectionManager.getXMPPConnection(), jid, nickname,
				groupName);
	}

	/**
	 * Accept add Friend
	 * 
	 * @param jid
	 * @param nickname
	 * @param groupName
	 * @throws XMPPException
	 */
	public void doAcceptAddFriend(String jid, String nickname, String groupName)
			throws XMPPException {
		XMPPFriendManager.AcceptAddFriendInvite(
				XMPPConnectionManager.getXMPPConnection(), jid, nickname,
				groupName);
	}

	/**
	 * if friend is Exist
	 * 
	 * @param jid
	 * @return
	 * @throws XMPPException
	 */
	public boolean isFriendExist(String jid) throws XMPPException {
		return XMPPFriendManager.isFriendExist(
				XMPPConnectionManager.getXMPPConnection(), jid);
	}

	/**
	 * query roster Entry
	 * 
	 * @return
	 * @throws XMPPException
	 */
	public HashMap<String, Collection<RosterEntry>> doQueryFriends()
			throws XMPPException {
		return XMPPFriendManager.doQueryFriends(XMPPConnectionManager
				.getXMPPConnection());
	}

	/**
	 * query no verify friends
	 * 
	 * @return
	 * @throws XMPPException
	 */
	public ArrayList<RosterEntry> getNoverifyFriends() throws XMPPException {
		return XMPPFriendManager.getNoverifyFriends(XMPPConnectionManager
				.getXMPPConnection());
	}

	/**
	 * delete friend
	 * 
	 * @param jid
	 * @throws XMPPException
	 */
	public void doDeleteFriend(String jid) throws XMPPException {
		XMPPFriendManager.deleteFriend(
				XMPPConnectionManager.getXMPPConnection(), jid);
	}

	/**
	 * refuse friend
	 * 
	 * @param jid
	 * @throws XMPPException
	 */
	public void doRefusedFriend(String jid) throws XMPPException {
		XMPPFriendManager.refuesedFriend(
				XMPPConnectionManager.getXMPPConnection(), jid);
	}

	/**
	 * get Roster Entry
	 * 
	 * 
	 * @param jid
	 * @return
	 * @throws XMPPException
	 */
	public RosterEntry getRosterEntry(String jid) throws XMPPException {
		return XMPPFriendManager.getRosterEntry(
				XMPPConnectionManager.getXMPPConnection(), jid);
	}

	/**
	 * get Roster item detail Info
	 * 
	 * 
	 * @param user
	 * @return
	 * @throws XMPPException
	 */
	public Iterator<FormField> getUserInfo(String user) throws XMPPException {
		// Stays null when the search returns nothing or no item carries a matching jid field.
		// Callers must handle a null result.
		Iterator<FormField> userResult = null;

		// Searches with the bare user name and no endId, limited to 10 rows. The match is then
		// checked field by field below.
		ArrayList<DataForm.Item> itemlist = XMPPFriendManager.doSearchFriends(
				XMPPConnectionManager.getXMPPConnection(), user, null, 10,
				false);
		if (itemlist != null) {
			for (DataForm.Item item : itemlist) {
				// Reset for each item, so a match in one item never carries over to the next.
				boolean findItem = false;
				{
					// get item Iterator
					Iterator<FormField> it = item.getFields();

					// item field
					FormField field = null;
					// item field var
					String fieldVar = "";
					// item field values
					Iterator<?> valueItert = null;
					// item field values, for jid query find item, so just get
					// value one time
					String jidValues = "";

					// while
					while (it.hasNext()) {
						// Field values are cast to String, so a non-String value throws
						// ClassCastException.
						field = it.next();

						fieldVar = field.getVariable();
						valueItert = field.getValues();
						// Only the first value of each field is compared. A field with no values
						// gives null and cannot match.
						if (valueItert.hasNext()) {
							jidValues = (String) valueItert.next();
						} else {
							jidValues = null;
						}

						// Only the "jid" field decides the match. All other fields are skipped
						// while searching.
						if (!TextUtils.isEmpty(fieldVar)
								&& fieldVar.equals("jid")) {
							// The jid must equal the user argument with USER_SERVER_NAME appended,
							// compared exactly and case-sensitively.
							if (!TextUtils.isEmpty(jidValues)
									&& jidValues.equals(user
											+ XMPPConnectionManager.USER_SERVER_NAME)) {
								findItem = true;
								break;
							}

						}
					}
					// if find item, return its iterator, positioned after the jid field
					if (findItem) {
						// The iterator was left just past the jid field by the break. Fields
						// listed before the jid are therefore not returned, and the caller can
						// walk the rest only once.
						userResult = it;
						break;
					}
				}
			}
		}
		return userResult;

	}

	/**
	 * create Room
	 * 
	 * @param roomInfo
	 * @return
	 * @throws XMPPException
	 */
	public Integer doCreateRoom(RoomInfo roomInfo) throws XMPPException {
		// Creating and editing share creatOrEditQun. The only difference is the flag: 0 here, 1 in
		// doEditRoom.
		return XMPPGroupManager.creatOrEditQun(
				XMPPConnectionManager.getXMPPConnection(), roomInfo, 0);

	}

	/**
	 * go online in Room
	 * 
	 * @param roomId
	 * @throws XMPPException
	 */
	public void onlineRoom(String roomId) throws XMPPException {
		XMPPGroupManager.onlineRoom(XMPPConnectionManager.getXMPPConnection(),
				roomId);

	}

	/**
	 * go offline in Room
	 * 
	 * @param roomId
	 * @throws XMPPException
	 */
	public void downLineRoom(String roomId) throws XMPPException {
		XMPPGroupManager.downLineRoom(XMPPConnectionManager.getXMPPConnection(),
				roomId);

	}

	/**
	 * upLoadFile
	 * 
	 * @param file
	 * @param listener
	 * @param userJid
	 * @throws XMPPException
	 */
	public void uploadFile(File file, FileTransferListener listener,
			String userJid) throws XMPPException {
		XMPPGroupManager.uploadChatFile(XMPPConnectionManager
				.getXMPPConnection(),
				XMPPConnectionManager.getFileTransferManager(), userJid, file,
				listener);

	}

	/**
	 * edit Room
	 * 
	 * @param roomInfo
	 * @return
	 * @throws XMPPException
	 */
	public Integer doEditRoom(RoomInfo roomInfo) throws XMPPException {
		// Same call as doCreateRoom, but with flag 1.
		return XMPPGroupManager.creatOrEditQun(
				XMPPConnectionManager.getXMPPConnection(), roomInfo, 1);

	}

	/**
	 * invite a friend to room
	 * 
	 * @param roomJid
	 * @param joinUserJid
	 * @return
	 * @throws XMPPException
	 */
	public boolean doInviteFriendToRoom(String roomJid, String joinUserJid)
			throws XMPPException {
		// This overload sends a null password. Use the three-argument overload when the room needs
		// one.
		return XMPPGroupManager.inviteFriendToRoom(
				XMPPConnectionManager.getXMPPConnection(), roomJid, joinUserJid, null);
	}

	/**
	 * do request joinRoom
	 * 
	 * @param roomJid
	 * @throws XMPPException
	 */
	public void dojoinQunRequest(String roomJid) throws XMPPException {
		XMPPGroupManager.joinQunRequest(
				XMPPConnectionManager.getXMPPConnection(), roomJid);
	}

	/**
	 * invite a friend to room
	 * 
	 * @param roomJid
	 * @param joinUserJid
	 * @param password
	 * @return
	 * @throws XMPPException
	 */
	public boolean doInviteFriendToRoom(String roomJid, String joinUserJid,
			String password) throws XMPPException {
		return XMPPGroupManager.inviteFriendToRoom(
				XMPPConnectionManager.getXMPPConnection(), roomJid, joinUserJid,
				password);
	}

	/**
	 * get JoinedQun list
	 * 
	 * @return
	 * @throws XMPPException
	 */
	public Iterator<QueryQunGroup.Item> doQueryJoinedGroupList()
			throws XMPPException {
		return XMPPGroupManager.getMyJoinedRoom(XMPPConnectionManager
				.getXMPPConnection());
	}

	/**
	 * get Group Member list
	 * 
	 * @return
	 * @throws XMPPException
	 */
	public Iterator<QueryQunGroup.Item> doQueryGroupMemberList(String roomJid)
			throws XMPPException {
		return XMPPGroupManager.getGroupMember(XMPPConnectionManager
				.getXMPPConnection(), roomJid);
	}

	/**
	 * get roomInfo
	 * 
	 * @return
	 * @throws XMPPException
	 */
	public RoomInfo doQueryGroupInfo(String roomJid) throws XMPPException {
		return XMPPGroupManager.getRoomDetailInfo(XMPPConnectionManager
				.getXMPPConnection(), roomJid);
	}

	/**
	 * search rooms
	 * 
	 * @param key
	 * @param endId
	 * @param rows
	 * @return
	 * @throws XMPPException
	 */
	public Iterator<DataForm.Item> doSearchRoom(String key, String endId,
			int rows) throws XMPPException {
		return XMPPGroupManager.searchRoom(XMPPConnectionManager
				.getXMPPConnection(), key, endId, rows);
	}

	/**
	 * delete room
	 * 
	 * @param roomJid
	 * @return
	 * @throws XMPPException
	 */
	public boolean doDeleteRoom(String roomJid) throws XMPPException {
		return XMPPGroupManager.deleteRoom(XMPPConnectionManager
				.getXMPPConnection(), roomJid);
	}

	/**
	 * exit room
	 * 
	 * @param roomJid
	 * @return
	 * @throws XMPPException
	 */
	public boolean doExitRoom(String roomJid) throws XMPPException {
		return XMPPGroupManager.exitRoom(XMPPConnectionManager
				.getXMPPConnection(), roomJid);
	}

	/**
	 * delete room member
	 * 
	 * @param roomJid
	 * @param userJid
	 * @return
	 * @throws XMPPException
	 */
	public boolean doDeleteRoomMember(String roomJid, String userJid)
			throws XMPPException {
		return XMPPGroupManager.deleteRoomMember(XMPPConnectionManager
				.getXMPPConnection(), roomJid, userJid);
	}

	/**
	 * accept Room Invitation
	 * 
	 * @param roomJid
	 * @param inviteJid
	 * @throws XMPPException
	 */
	public void doAcceptRoomInvitation(String roomJid, String inviteJid)
			throws XMPPException {
		// Accepting and refusing an invitation differ only by the final boolean: true here, false
		// in doRefuseRoomInvitation.
		XMPPGroupManager.acceptOrRejectRoomInvitation(XMPPConnectionManager
				.getXMPPConnection(), roomJid, inviteJid, true);
	}

	/**
	 * refuse Room Invitation
	 * 
	 * @param roomJid
	 * @param inviteJid
	 * @throws XMPPException
	 */
	public void doRefuseRoomInvitation(String roomJid, String inviteJid)
			throws XMPPException {
		XMPPGroupManager.acceptOrRejectRoomInvitation(XMPPConnectionManager
				.getXMPPConnection(), roomJid, inviteJid, false);
	}

	/**
	 * accept User Join Room
	 * 
	 * @param roomJid
	 * @param userJid
	 * @throws XMPPException
	 */
	public void doRoomAcceptUserJoin(String roomJid, String userJid)
			throws XMPPException {
		// Approving and rejecting a join request differ only by the final boolean: true here,
		// false in doRoomRefuseJoin.
		XMPPGroupManager.agreeOrRejectJoinRoom(XMPPConnectionManager
				.getXMPPConnection(), roomJid, userJid, true);
	}

	/**
	 * refuse User Join Room
	 * 
	 * @param roomJid
	 * @param userJid
	 * @throws XMPPException
	 */
	public void doRoomRefuseJoin(String roomJid, String userJid)
			throws XMPPException {
		XMPPGroupManager.agreeOrRejectJoinRoom(XMPPConnectionManager
				.getXMPPConnection(), roomJid, userJid, false);
	}

	/**
	 * send message to room
	 * 
	 * @param roomJid
	 * @param body
	 * @return
	 * @throws XMPPException
	 */
	public boolean doSendRoomMessage(String roomJid, String body)
			throws XMPPException {
		return XMPPGroupManager.sendRoomMessge(XMPPConnectionManager
				.getXMPPConnection(), roomJid, body);
	}

	/**
	 * send message to friend
	 * 
	 * @param friendJid
	 * @param body
	 * @return
	 * @throws XMPPException
	 */
	public boolean doSendFriendMessage(String friendJid, String body)
			throws XMPPException {
		// Friend messages are sent through XMPPGroupManager, like room messages.
		return XMPPGroupManager.sendFriendMessge(XMPPConnectionManager
				.getXMPPConnection(), friendJid, body);
	}

	/**
	 * register room delete listener
	 * 
	 * @param roomDeleteNoticeListener
	 * @throws XMPPException
	 */
	public void registerRoomDeleteListener(
			RoomDeleteNoticeListener roomDeleteNoticeListener)
			throws XMPPException {
		XMPPGroupManager.registerRoomDeleteListener(XMPPConnectionManager
				.getXMPPConnection(), roomDeleteNoticeListener);
	}

	/**
	 * register room add invite listener
	 * 
	 * @param roomAddInviteListener
	 * @throws XMPPException
	 */
	public void registerRoomAddInviteListener(
			RoomAddInviteListener roomAddInviteListener) throws XMPPException {
		XMPPGroupManager.registerRoomAddInviteListener(XMPPConnectionManager
				.getXMPPConnection(), roomAddInviteListener);
	}

	/**
	 * register room chat listener
	 * 
	 * @param roomChatListener
	 * @throws XMPPException
	 */
	public void registerRoomChatListener(RoomChatListener roomChatListener)
			throws XMPPException {
		XMPPGroupManager.registerRoomChatListener(XMPPConnectionManager
				.getXMPPConnection(), roomChatListener);
	}

	/**
	 * register room member presence listener
	 * 
	 * @param roomMemberPresenceListener
	 * @throws XMPPException
	 */
	public void registerMemberPresenceListener(
			RoomMemberPresenceListener roomMemberPresenceListener)
			throws XMPPException {
		XMPPGroupManager.registerRoomMemberPresenceListener(XMPPConnectionManager
				.getXMPPConnection(), roomMemberPresenceListener);
	}

	/**
	 * getOfflineRoomDeleteNoticeMessage
	 * 
	 * @param roomDeleteNoticeListener
	 */
	public static void getOfflineRoomDeleteNoticeMessage(
			RoomDeleteNoticeListener roomDeleteNoticeListener) {
		// Static, so it can run without getInstance. It still uses whatever connection
		// XMPPConnectionManager holds at that moment.
		XMPPAccountManager.getOfflineRoomDeleteNoticeMessage(XMPPConnectionManager
				.getXMPPConnection(), roomDeleteNoticeListener);
	}

	/**
	 * get offline room add invite messages
	 * 
	 * @param roomAddInviteListener
	 */
	public static void getOfflineAddInviteMessage(
			RoomAddInviteListener roomAddInviteListener) {
		XMPPAccountManager.getOfflineAddInviteMessage(XMPPConnectionManager
				.getXMPPConnection(), roomAddInviteListener);
	}

	/**
	 * get offline room chat messages
	 * 
	 * @param roomChatListener
	 */
	public static void getOfflineRoomChatMessage(RoomChatListener roomChatListener) {
		XMPPAccountManager.getOfflineRoomChatMessage(XMPPConnectionManager
				.getXMPPConnection(), roomChatListener);
	}

	/**
	 * remove offline message listener
	 */
	public static void removeOfflineMessageListener() {
		// Static like the offline getters above. It acts on the connection current at call time,
		// which may differ from the one the listeners were added to if a reconnect happened in
		// between.
		XMPPAccountManager.removeOfflineMessageListener(XMPPConnectionManager
				.getXMPPConnection());
	}
}
