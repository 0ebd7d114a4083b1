/*
 * Wraps a Smack XMPPConnection in static helpers for a single account: login and logout, presence,
 * password change, registration and profile queries, avatars, and reading room events out of
 * packets kept from before login. Every protected helper that takes a connection throws
 * XMPPException when it is null. The profile and registration helpers share one round trip: build
 * an IQ, open a PacketCollector matched to its packet ID, send, block for up to Smack's packet
 * reply timeout, then cancel the collector. The static presence field is written by setStatus and
 * read back by getStatus. The public offline readers scan XMPPConnectionManager's kept packet list
 * and dispatch to listener callbacks; that list fills between opening a connection and
 * removeOfflineMessageListener.
 */
package com.pridanor.mt.common.xmpp;

import android.text.TextUtils;
import android.util.Log;

import com.pridanor.ua.common.utils.log.LogUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.muc.ext.RoomAddInviteListener;
import org.jivesoftware.smackx.muc.ext.RoomChatListener;
import org.jivesoftware.smackx.muc.ext.RoomDeleteNoticeListener;
import org.jivesoftware.smackx.packet.AccountInfo;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.packet.MUCUser;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;

/**
 * XMPP 用户操作管理器。
 * <p>
 * 主要负责登陆、注销、更改登陆状态、获取用户信息、登陆密码修改、用户状态判断、注册用户监听等操作
 * </p>
 * 
 */
public class XMPPAccountManager {

    private static final String TAG = XMPPAccountManager.class.getSimpleName();

    // 用户登录状态
    public static final int STATUS_ONLINE = 0;
    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_LEAVE = 2;
    public static final int STATUS_STEALTH = 3;

    /**
     * Last presence this class sent, shared between setStatus (the writer) and getStatus (the
     * reader). Because it is static, it reflects the most recent setStatus call on any connection.
     * It stays null until the first call, and getStatus reports null as offline.
     */
    private static org.jivesoftware.smack.packet.Presence presence;

    /**
     * 用户登录的具体操作。
     * 
     * @param XMPPConnection
     *            connection XMPP 连接对象
     * @param String
     *            username 登录用户名
     * @param String
     *            password 登录密码
     * @param String
     *            resource 登录来源
     * @throws XMPPException
     */
    protected static boolean doLogin(XMPPConnection connection, String username, String password, String resource)
            throws XMPPException {
        // The result starts true and turns false only in the catch; a null connection is thrown
        // rather than reported as false.
        boolean loginResult = true;
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");
        try {
            connection.login(username, password, resource);
            // Presence is sent only after login succeeds. A failure here also lands in the catch,
            // so a login whose presence could not be sent is still reported as failed.
            XMPPAccountManager.setStatus(connection, XMPPAccountManager.STATUS_ONLINE);
        } catch (Exception e) {
            LogUtil.e(TAG, e, username + "登陆失败：" + e.getMessage());
            // Any failure tears down the connection stored in XMPPConnectionManager, which nulls
            // it, so the next XMPPConnectionManager.connect() opens a fresh connection.
            XMPPConnectionManager.disconnect();
            loginResult = false;
        }
        return loginResult;
    }

    /***
     * 
     * 改变当前xmpp在线状态
     * 
     * @param XMPPConnection
     *            connection XMPP 连接对象
     * @param status
     *            STATUS_ONLINE , STATUS_OFFLINE
     * @return void
     */
    protected static void setStatus(XMPPConnection connection, int status) throws XMPPException {
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");
        // Each case replaces the static presence before sending, and no server reply is awaited.
        // An unknown status value falls to default, sends nothing and leaves presence unchanged.
        switch (status) {
        case STATUS_ONLINE:
            presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.available);
            // 发送状态
            connection.sendPacket(presence);
            break;

        case STATUS_OFFLINE:
            // No mode is set here; getStatus tells offline from stealth by the status text
            // instead.
            presence = new Presence(Presence.Type.unavailable);
            // 发送状态
            connection.sendPacket(presence);
            break;

        case STATUS_LEAVE:
            presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.away);
            connection.sendPacket(presence);
            break;

        // Stealth sends an unavailable presence to each roster contact in turn and then to the
        // user's own bare JID. Every one carries Packet.ID_NOT_AVAILABLE as both packet ID and
        // status, and that status is the marker getStatus looks for.
        case STATUS_STEALTH:
            // 取得Roster对象来显示好友状态
            Roster roster = connection.getRoster();
            Collection<RosterEntry> entries = roster.getEntries();
            for (RosterEntry rosterEntry : entries) {
                presence = new Presence(Presence.Type.unavailable);
                presence.setPacketID(Packet.ID_NOT_AVAILABLE);
                presence.setStatus(Packet.ID_NOT_AVAILABLE);
                presence.setFrom(connection.getUser());
                presence.setTo(rosterEntry.getUser());
                // 发送状态
                connection.sendPacket(presence);
            }
            // After the loop, presence holds this self-addressed packet, which is what getStatus
            // inspects. With an empty roster, only this one is sent.
            presence = new Presence(Presence.Type.unavailable);
            presence.setPacketID(Packet.ID_NOT_AVAILABLE);
            presence.setStatus(Packet.ID_NOT_AVAILABLE);
            presence.setFrom(connection.getUser());
            presence.setTo(StringUtils.parseBareAddress(connection.getUser()));
            // 发送状态
            connection.sendPacket(presence);
            break;
        default:
            break;
        }

    }

    /***
     * 
     * 获取当前xmpp在线状态,
     * 
     * 
     * return
     */
    protected static Integer getStatus() {
        // Mode is checked first, then type: online and leave are recognized by the mode setStatus
        // set, and an unavailable presence counts as stealth only when its status equals
        // Packet.ID_NOT_AVAILABLE. Example: after setStatus(STATUS_STEALTH) the status matches and
        // 3 is returned; after STATUS_OFFLINE the status was never set and 1 is returned.
        Integer status = STATUS_OFFLINE;
        if (presence == null) {
            status = STATUS_OFFLINE;
        } else if (Presence.Mode.available == presence.getMode()) {
            status = STATUS_ONLINE;
        } else if (Presence.Mode.away == presence.getMode()) {
            status = STATUS_LEAVE;
        } else if (Presence.Type.unavailable == presence.getType()) {
            if (Packet.ID_NOT_AVAILABLE.equals(presence.getStatus())) {
                status = STATUS_STEALTH;
            } else {
                status = STATUS_OFFLINE;
            }
        }
        return status;
    }

    /**
     * 获取用户详细信息。
     * 
     * @param XMPPConnection
     *            connection XMPP 连接对象
     * @throws XMPPException
     */
    protected static org.jivesoftware.smackx.packet.DataForm getAccountEntity(XMPPConnection connection)
            throws XMPPException {
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");

        // Asks the server's UserInfoService for getUserInfo. No IQ type is set here, unlike
        // doUpdateAccount, which sends SET.
        AccountInfo info = new AccountInfo();
        info.setTo(connection.getServiceName());
        info.setService("UserInfoService");
        info.setMethod("getUserInfo");

        org.jivesoftware.smack.filter.PacketFilter packetFilter = new org.jivesoftware.smack.filter.AndFilter(
                new org.jivesoftware.smack.filter.PacketIDFilter(
                info.getPacketID()),
                new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.IQ.class));
        // The collector is created before sending so a fast reply cannot slip past it, and it
        // accepts only IQs carrying this request's packet ID.
        PacketCollector collector = connection.createPacketCollector(packetFilter);

        connection.sendPacket(info);

        org.jivesoftware.smack.packet.IQ response = (org.jivesoftware.smack.packet.IQ) collector
                .nextResult(org.jivesoftware.smack.SmackConfiguration.getPacketReplyTimeout());
        // nextResult returns null on timeout, so cancelling here removes the collector from the
        // connection in both outcomes.
        collector.cancel();
        org.jivesoftware.smackx.packet.DataForm dataForm = null;
        // Null is returned on timeout or an error reply; otherwise the reply is read as
        // AccountInfo and its data form is returned.
        if (response != null && response.getType() != org.jivesoftware.smack.packet.IQ.Type.ERROR) {
            info = (AccountInfo) response;
            dataForm = info.getDataForm();
        }
        return dataForm;
    }

    /**
     * 用户修改登录密码的具体操作。
     * 
     * @param XMPPConnection
     *            connection XMPP 连接对象
     * @param String
     *            newPassword 新密码
     * @throws XMPPException
     */
    protected static void modifyPassword(XMPPConnection connection, String newPassword) throws XMPPException {
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");
        // Delegates to Smack's AccountManager on the logged-in connection; a server refusal
        // surfaces as XMPPException.
        connection.getAccountManager().changePassword(newPassword);
    }

    /**
     * 个人注册操作
     * 
     * @param XMPPConnection
     *            connection XMPP 连接对象
     * @param HashMap
     *            attributes 注册用户信息
     * @return 服务器响应，超时为 null
     * @throws XMPPException
     */
    protected static org.jivesoftware.smack.packet.IQ doRegistAccount(XMPPConnection connection,
            HashMap<String, String> attributes) throws XMPPException {
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");

        // A registration SET addressed to the server's service name.
        Registration registration = new Registration();
        registration.setType(IQ.Type.SET);
        registration.setTo(connection.getServiceName());

        // The caller's entries are copied into a fresh map, so the marker added below never
        // touches the caller's map. attributes must be non-null, since its key set is iterated.
        registration.setAttributes(new HashMap<String, String>());
        for (String key : attributes.keySet()) {
            registration.getAttributes().put(key, attributes.get(key));
        }
        // Added last, so it overrides any caller entry under the same key.
        registration.getAttributes().put("android", "geolo_createUser_android");

        org.jivesoftware.smack.filter.PacketFilter packetFilter = new org.jivesoftware.smack.filter.AndFilter(
                new org.jivesoftware.smack.filter.PacketIDFilter(
                        registration.getPacketID()), new org.jivesoftware.smack.filter.PacketTypeFilter(
                                org.jivesoftware.smack.packet.IQ.class));
        PacketCollector collector = connection.createPacketCollector(packetFilter);

        connection.sendPacket(registration);

        org.jivesoftware.smack.packet.IQ response = (org.jivesoftware.smack.packet.IQ) collector
                .nextResult(org.jivesoftware.smack.SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        // The raw reply is returned for the caller to judge: null on timeout, or an IQ that may be
        // of type ERROR.
        return response;
    }

    /**
     * 个人更新信息
     * 
     * @param XMPPConnection
     *            connection XMPP 连接对象
     * @param HashMap
     *            attributes 要更新的用户信息
     * @return true 更新成功，false 更新失败
     * @throws XMPPException
     */
    protected static boolean doUpdateAccount(XMPPConnection connection, HashMap<String, String> attributes) throws XMPPException {
        boolean flag = true;
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");

        // Same ID-matched round trip as getAccountEntity, but a SET to modUserInfo that carries
        // the caller's map as given.
        AccountInfo info = new AccountInfo();
        info.setType(IQ.Type.SET);
        info.setTo(connection.getServiceName());
        info.setService("UserInfoService");
        info.setMethod("modUserInfo");
        info.setAttributes(attributes);

        org.jivesoftware.smack.filter.PacketFilter packetFilter = new org.jivesoftware.smack.filter.AndFilter(
                new org.jivesoftware.smack.filter.PacketIDFilter(
                info.getPacketID()),
                new org.jivesoftware.smack.filter.PacketTypeFilter(org.jivesoftware.smack.packet.IQ.class));
        PacketCollector collector = connection.createPacketCollector(packetFilter);

        connection.sendPacket(info);

        org.jivesoftware.smack.packet.IQ response = (org.jivesoftware.smack.packet.IQ) collector
                .nextResult(org.jivesoftware.smack.SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();

        if (response == null || response.getType() == org.jivesoftware.smack.packet.IQ.Type.ERROR) {
            flag = false;
        } else {
            info = (AccountInfo) response;
            String result = info.getResult();
            // Success needs a non-error reply whose result text parses to 0. "0" gives true; "1"
            // or a missing result gives false; non-numeric text makes parseInt throw
            // NumberFormatException out of this method.
            if (result == null || Integer.parseInt(result) != 0) {
                flag = false;
            }
        }
        return flag;
    }

    protected static void doLogout(XMPPConnection connection) throws XMPPException {
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");
        // Closes the given connection directly. Unlike XMPPConnectionManager.disconnect, it leaves
        // the manager's stored reference in place; when that is the same object,
        // XMPPConnectionManager.connect() replaces it once it sees it is no longer connected.
        connection.disconnect();
    }

    /**
     * 用户是否在线的具体判断。
     * 
     * @param XMPPConnection
     *            connection XMPP 连接对象
     * @param String
     *            userKey 用户JID（user@severName/resource）
     * @return true 在线，false 离线
     * @throws XMPPException
     */
    protected static boolean isOnline(XMPPConnection connection, String userKey) throws XMPPException {
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");

        Roster roster = connection.getRoster();

        // Presence comes from the roster's local cache rather than a server query, so the answer
        // is only as current as the presence updates received so far.
        return roster.getPresence(userKey).isAvailable();
    }

    /**
     * 注册用户状态监听。
     * 
     * @param XMPPConnection
     *            connection XMPP 连接对象
     * @param RosterListener
     *            listener 用户状态监听者
     * @throws XMPPException
     */
    protected static void registRosterListener(XMPPConnection connection, RosterListener listener) throws XMPPException {
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");
        Roster roster = connection.getRoster();
        // The listener is attached to this connection's roster only; a connection that
        // XMPPConnectionManager replaces needs the listener registered again.
        roster.addRosterListener(listener);
    }

    /**
     * 获取 用户头像
     * 
     * @param connection
     * @param username
     * @return
     * @throws XMPPException
     */
    protected static byte[] getHeaderImg(XMPPConnection connection, String username) throws XMPPException {
        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");
        VCard vCard = new VCard();
        // The vCard IQ provider is registered before loading so the server's vcard-temp reply is
        // parsed into a VCard.
        ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp", new VCardProvider());
        // The address is built as username plus "@" plus the service name, so username must be the
        // node part only; for example, "bob" becomes bob at the server's service name.
        vCard.load(connection, username + "@" + connection.getServiceName());
        // Null when the loaded vCard has no avatar; otherwise the raw image bytes.
        if (vCard == null || vCard.getAvatar() == null) {
            return null;
        } else {
            return vCard.getAvatar();
        }
    }

    protected static String saveHeaderImg(XMPPConnection connection, FileTransferManager fileTransferManager, File file) throws XMPPException {

        if (null == connection)
            throw new XMPPException("XMPPConnection connection is null");
        if (null == fileTransferManager)
            throw new XMPPException("FileTransferManager manager is null");
        Log.i(TAG, "file.getAbsoluteFile()=" + file.getAbsoluteFile());
        // 头像上传到服务端本身
        OutgoingFileTransfer oft = fileTransferManager.createOutgoingFileTransfer(connection.getServiceName());
        oft.sendFile(file, "upload file:" + file.getName());
        // The stored path is not part of the transfer itself; it is read from a later AccountInfo
        // SET that the server sends.
        return getSendfilePath(connection);
    }

    // 等待服务端返回上传后的文件路径
    private static String getSendfilePath(XMPPConnection connection) {
        String filePath = null;
        // Waits for the first AccountInfo IQ of type SET without matching a packet ID, since this
        // pushed packet answers no request this class sent.
        org.jivesoftware.smack.filter.PacketFilter packetFilter = new org.jivesoftware.smack.filter.AndFilter(new org.jivesoftware.smack.filter.PacketTypeFilter(
                AccountInfo.class), new org.jivesoftware.smack.filter.IQTypeFilter(IQ.Type.SET));
        PacketCollector resultCollector = connection.createPacketCollector(packetFilter);
        Packet result = resultCollector.nextResult(org.jivesoftware.smack.SmackConfiguration.getPacketReplyTimeout());
        if (result != null && result instanceof AccountInfo) {
            AccountInfo accountInfo = (AccountInfo) result;
            DataForm dataForm = accountInfo.getDataForm();
            Iterator<FormField> it = dataForm.getFields();
            while (it.hasNext()) {
                FormField field = it.next();
                // Every field is scanned, so the last one named path wins and its first value is
                // taken. No match or a timeout leaves filePath null.
                if (field.getVariable().equals("path")) {
                    filePath = field.getValues().next();
                }
            }
        }
        // Cancelled after the wait in both outcomes so the collector stops queueing packets.
        resultCollector.cancel();
        return filePath;
    }

    /**
     * Reads the kept offline packets and reports room removals. A MUC item with affiliation
     * "none" and no actor means the user left; with an actor, the actor removed a member. No item
     * but a destroy element means the room was dismissed. Other affiliations are ignored.
     */
    public static void getOfflineRoomDeleteNoticeMessage(XMPPConnection connection, RoomDeleteNoticeListener roomDeleteNoticeListener) {
        if (connection != null) {
            org.jivesoftware.smack.Roster roster = connection.getRoster();
            // The roster serves only as a gate: a null roster skips all reporting. Packets are
            // read but not removed, so each call replays every kept packet to the listener.
            if (roster != null) {
                List<org.jivesoftware.smack.packet.Packet> offlineMessage = XMPPConnectionManager.getOfflineMessageList();
                for (int i = 0; i < offlineMessage.size(); i++) {

                    org.jivesoftware.smack.packet.Packet packet = offlineMessage.get(i);
                    if (packet instanceof org.jivesoftware.smack.packet.Presence) {
                        org.jivesoftware.smack.packet.Presence presence = (org.jivesoftware.smack.packet.Presence) packet;
                        org.jivesoftware.smack.packet.Presence.Type presenceType = presence.getType();
                        if (presenceType == org.jivesoftware.smack.packet.Presence.Type.unavailable) {

                            // Everything before the first slash; for example, room@service/alice
                            // gives room@service.
                            String roomJid = presence.getFrom().split("/")[0];
                            String meJid = presence.getTo();

                            String namespace = "http://jabber.org/protocol/muc#user";
                            org.jivesoftware.smack.packet.PacketExtension packetExtension = presence.getExtension(namespace);

                            if (packetExtension instanceof org.jivesoftware.smackx.packet.MUCUser) {

                                org.jivesoftware.smackx.packet.MUCUser mucUser = (org.jivesoftware.smackx.packet.MUCUser) packetExtension;
                                MUCUser.Item item = mucUser.getItem();
                                MUCUser.Destroy destroy = mucUser.getDestroy();
                                if (item != null && destroy == null) {
                                    String affiliation = item.getAffiliation();
                                    // Item affiliations other than none fall through with no
                                    // callback.
                                    if (affiliation.equals("none")) {
                                        String actor = item.getActor();
                                        if (TextUtils.isEmpty(actor)) {

                                            String delMemberName = presence.getFrom().split("/")[1];
                                            // The nickname must equal the recipient's node name or
                                            // bare JID. A voluntary leave is reported only when it
                                            // matches.
                                            if (delMemberName.equals(StringUtils.parseName(meJid)) || delMemberName.equals(StringUtils.parseBareAddress(meJid))) {// 證明是個人退群

                                                // The item's JID is passed as the second argument of
                                                // receiveLeavedRoom.
                                                String roomAdminJid = item.getJid();
                                                roomDeleteNoticeListener.receiveLeavedRoom(roomJid, roomAdminJid);
                                            }
                                        } else {
                                            String deleteMemberJid = actor;// 證明是管理員踢出群

                                            // For a removal by another member, the actor value is
                                            // what reaches the listener.
                                            roomDeleteNoticeListener.receiveLeaveRoom(roomJid, deleteMemberJid);
                                        }
                                    }
                                } else if (destroy != null) {

                                    // For a dismissal, the second argument is the recipient's own
                                    // JID, taken from the presence's to address.
                                    String roomAdminJid = presence.getTo();

                                    roomDeleteNoticeListener.receiveRoomDismiss(roomJid, roomAdminJid);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    public static void getOfflineRoomChatMessage(XMPPConnection connection, RoomChatListener roomChatListener) {
        if (connection != null) {
            org.jivesoftware.smack.Roster roster = connection.getRoster();
            if (roster != null) {
                List<org.jivesoftware.smack.packet.Packet> offlineMessage = XMPPConnectionManager.getOfflineMessageList();
                for (int i = 0; i < offlineMessage.size(); i++) {

                    org.jivesoftware.smack.packet.Packet packet = offlineMessage.get(i);
                    if (packet instanceof org.jivesoftware.smack.packet.Message) {
                        org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
                        org.jivesoftware.smack.packet.Message.Type type = msg.getType();
                        // Only chat and groupchat messages are forwarded, in the order they were
                        // kept; other message types and all presences are skipped. Calling this
                        // again forwards the same messages again.
                        if (type == org.jivesoftware.smack.packet.Message.Type.groupchat || type == org.jivesoftware.smack.packet.Message.Type.chat) {
                            roomChatListener.receiveChatMessage(msg);
                        }
                    }
                }
            }
        }
    }

    public static void getOfflineAddInviteMessage(XMPPConnection connection, RoomAddInviteListener roomAddInviteListener) {
        org.jivesoftware.smack.Roster roster = connection.getRoster();
        List<org.jivesoftware.smack.packet.Packet> offlineMessage = XMPPConnectionManager.getOfflineMessageList();
        for (int i = 0; i < offlineMessage.size(); i++) {
            org.jivesoftware.smack.packet.Packet packet = offlineMessage.get(i);
            if (packet instanceof org.jivesoftware.smack.packet.Message) {
                org.jivesoftware.smack.packet.Message msg = (org.jivesoftware.smack.packet.Message) packet;
                // Both extensions are looked up by element name and namespace. The MUC user
                // extension takes precedence, so the data form is read only when no MUCUser
                // extension is present.
                org.jivesoftware.smack.packet.PacketExtension packetExtension = msg.getExtension("x", "http://jabber.org/protocol/muc#user");
                org.jivesoftware.smack.packet.PacketExtension packetExtensionData = msg.getExtension("x", "jabber:x:data");
                // Unlike the delete notices, the full from address is passed on as the room JID,
                // resource included.
                String roomJid = msg.getFrom();
                if (packetExtension != null && packetExtension instanceof org.jivesoftware.smackx.packet.MUCUser) {
                    org.jivesoftware.smackx.packet.MUCUser mucUser = (org.jivesoftware.smackx.packet.MUCUser) packetExtension;
                    MUCUser.Invite invite = mucUser.getInvite();
                    MUCUser.Item item = mucUser.getItem();
                    MUCUser.Decline decline = mucUser.getDecline();
                    // Within the MUC extension, only the first element present is handled, in the
                    // order invite, item, decline.
                    if (invite != null) {
                        String roomAdminJid = invite.getFrom();
                        roomAddInviteListener.receiveRoomSendInvite(roomJid, roomAdminJid);
                    } else if (item != null) {
                        String affiliation = item.getAffiliation();
                        // A missing item JID becomes an empty string, so listeners get no null
                        // here. Affiliation member reports acceptance, none reports refusal, and
                        // any other affiliation is ignored.
                        String roomAdminJid = item.getJid() == null ? "" : item.getJid();
                        if (affiliation.equals("member")) {
                            roomAddInviteListener.receiveRoomAcceptJoin(roomJid, roomAdminJid);
                        } else if (affiliation.equals("none")) {
                            roomAddInviteListener.receiveRoomRefuseJoin(roomJid, roomAdminJid);
                        }
                    } else if (decline != null) {
                        // A decline without a reason is reported as accepting the invite; one with
                        // a reason is reported as refusing it.
                        Boolean isAccept = decline.getReason() == null;
                        String invitedJid = decline.getFrom();
                        if (isAccept) {
                            roomAddInviteListener.receiveAcceptRoomInvite(roomJid, invitedJid);
                        } else {
                            roomAddInviteListener.receiveRefuseRoomInvite(roomJid, invitedJid);
                        }
                    }
                } else if (packetExtensionData != null && packetExtensionData instanceof DataForm) {
                    DataForm requestForm = (DataForm) packetExtensionData;
                    receiveSendJoinInvite(roomAddInviteListener, roomJid, requestForm);
                }
            }
        }
    }

    /**
     * Scans the form for FORM_TYPE and a text-single muc#register_userjid field, stopping once
     * both are found, and fires receiveSendJoinInvite only when the form type is the muc#register
     * namespace. Example: FORM_TYPE set to that namespace plus muc#register_userjid set to
     * bob@host gives (roomJid, bob@host). Without the user JID field, the callback still fires
     * with null.
     */
    private static void receiveSendJoinInvite(RoomAddInviteListener roomAddInviteListener, String roomJid, DataForm requestForm) {
        String invitedJid = null;
        String formType = null;
        boolean formTypeFound = false;
        boolean invitedJidFound = false;
        Iterator<FormField> iterator = requestForm.getFields();
        while (iterator.hasNext()) {
            FormField field = iterator.next();

            if (field.getVariable().equals("FORM_TYPE")) {
                formType = field.getValues().next();
                formTypeFound = true;
            }

            if (field.getVariable().equals("muc#register_userjid") && field.getType().equals("text-single")) {
                invitedJid = field.getValues().next();
                invitedJidFound = true;
            }

            if (formTypeFound && invitedJidFound) {
                break;
            }
        }
        // Calling equals on the constant keeps a form without a FORM_TYPE field (formType null)
        // from throwing; such a form is simply ignored.
        if ("http://jabber.org/protocol/muc#register".equals(formType)) {
            roomAddInviteListener.receiveSendJoinInvite(roomJid, invitedJid);
        }
    }

    public static void removeOfflineMessageListener(XMPPConnection connection) {
        // Afterwards no new messages or presences are kept, but the existing list stays readable
        // until the next openConnection clears it.
        XMPPConnectionManager.removeOfflineMessageListener(connection);
    }
}
