/*
 * Wraps multi-user group chat operations over a Smack XMPPConnection as static helpers: joining
 * and leaving rooms by presence, listing joined rooms and members, creating, configuring,
 * searching and deleting rooms, messaging, invitations and membership registration, and attaching
 * listener managers to the connection. Every method first rejects a null connection with an
 * XMPPException, and most also wrap other failures in one. Request/response methods share one
 * pattern: build the packet, register a PacketCollector filtered on its id, send, wait up to
 * Smack's reply timeout, then cancel the collector, so a timeout yields null or a default result
 * instead of an exception. Other methods only send and return. Several stanzas are anonymous
 * Packet or IQ subclasses whose toXML or getChildElementXML writes the XML by hand.
 */
package com.pridanor.mt.common.xmpp;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Iterator;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.OutgoingFileTransfer;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.muc.ext.RoomAddInviteListener;
import org.jivesoftware.smackx.muc.ext.RoomAddInviteManager;
import org.jivesoftware.smackx.muc.ext.RoomChatListener;
import org.jivesoftware.smackx.muc.ext.RoomChatManager;
import org.jivesoftware.smackx.muc.ext.RoomDeleteNoticeListener;
import org.jivesoftware.smackx.muc.ext.RoomDeleteNoticeManager;
import org.jivesoftware.smackx.muc.ext.RoomMemberPresenceListener;
import org.jivesoftware.smackx.muc.ext.RoomMemberPresenceManager;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.MUCAdmin;
import org.jivesoftware.smackx.packet.MUCUser;
import org.jivesoftware.smackx.packet.PageSet;
import org.jivesoftware.smackx.packet.QueryQunGroup;
import org.jivesoftware.smackx.search.UserSearch;

/**
 * 群聊 管理
 */
public class XMPPGroupManager {
    private static String TAG = "XMPPGroupManager";

    /**
     * Starts an outgoing file transfer to the server's service name, with a description of "upload
     * file:" followed by the file name, and then adds the given listener to the manager. A null
     * connection or null manager raises an XMPPException before anything is sent.
     */
    protected static void uploadChatFile(XMPPConnection connection, FileTransferManager manager, String to, File file,
            FileTransferListener fileTransferListener) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        if (manager == null) {
            throw new XMPPException("FileTransferManager manager is null");
        }
        // The transfer is addressed to the server's service name. Smack 3.2.1's offer carries only
        // the file and the file name in the description, so the target JID `to` is not sent.
        OutgoingFileTransfer transfer = manager.createOutgoingFileTransfer(connection.getServiceName());
        transfer.sendFile(file, "upload file:" + file.getName());
        manager.addFileTransferListener(fileTransferListener);
    }

    /**
     * 进入一个群
     * 
     * @param roomJid 群jid
     */
    public static void onlineRoom(XMPPConnection connection, final String roomJid) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        Log.i(TAG, "===>初始化群：" + roomJid);
        try {
            // The join presence goes to room/nick, where nick is the part of the own JID before
            // the first '@' (node@domain/resource gives node). The empty muc x element marks it as
            // a room join rather than plain presence. getUser() is read only when the packet is
            // serialized for sending.
            Packet pa = new Packet() {
                @Override
                public String toXML() {
                    return "<presence to='" + roomJid + "/" + connection.getUser().split("@")[0]
                            + "'><x xmlns='http://jabber.org/protocol/muc'/></presence>";

                }

            };
            connection.sendPacket(pa);
        } catch (Exception e) {
            // Runtime failures while building or sending are rethrown as XMPPException, so callers
            // handle a single exception type.
            throw new XMPPException(e);
        }
    }

    /**
     * Leaves a room by sending an unavailable presence to room/nick, with the nick derived from
     * the own JID as in onlineRoom. When the connection has no user (getUser() is null), nothing
     * is sent and the method returns quietly.
     */
    public static void downLineRoom(XMPPConnection connection, final String roomJid) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        // The user is read once up front, so the null check and the serialized packet see the same
        // value.
        final String user = connection.getUser();
        if (user == null) {
            return;
        }
        Log.i(TAG, "===>群下线：" + roomJid);
        try {
            Packet pa = new Packet() {
                @Override
                public String toXML() {
                    return "<presence type='unavailable'  to='" + roomJid + "/" + user.split("@")[0]
                            + "'><x xmlns='http://jabber.org/protocol/muc'/></presence>";

                }

            };
            connection.sendPacket(pa);
        } catch (Exception e) {
            throw new XMPPException(e);
        }
    }

    /**
     * 获取我的所有群
     * 
     * @return
     * @throws XMPPException
     */
    public static Iterator<QueryQunGroup.Item> getMyJoinedRoom(XMPPConnection connection) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        // Stays null, and is returned as null, when the server does not answer within the reply
        // timeout or answers with a packet not parsed as QueryQunGroup.
        Iterator<QueryQunGroup.Item> roomItem = null;
        QueryQunGroup answer = null;
        try {
            final QueryQunGroup qurey = new QueryQunGroup();
            qurey.setType(IQ.Type.GET);
            qurey.setTo(XMPPConnectionManager.CHAT_NAME);
            // The collector is created before sending so that a fast reply is not missed; it keeps
            // only the packet whose id matches this request.
            PacketFilter responseFilter = new PacketIDFilter(qurey.getPacketID());
            PacketCollector response = connection.createPacketCollector(responseFilter);
            connection.sendPacket(qurey);
            // nextResult blocks for up to Smack's reply timeout and returns null when it expires.
            Packet packet = response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            if (packet != null && packet instanceof QueryQunGroup) {
                answer = (QueryQunGroup) packet;
            }
            response.cancel();
            /**
             * 首先初始化所有群，默认进入所有群
             */
            if (answer != null) {
                // Each listed room is joined at once. If joining one room throws, the loop stops
                // and the whole call throws, so the rooms after it stay unjoined.
                Iterator<QueryQunGroup.Item> iterator = answer.getItems();
                while (iterator.hasNext()) {
                    QueryQunGroup.Item item = iterator.next();
                    onlineRoom(connection, item.getJid());
                }
            }
        } catch (Exception e) {
            throw new XMPPException(e);
        }
        if (answer != null) {
            // getItems() is called again here instead of returning the iterator that the join loop
            // has already run to its end.
            roomItem = answer.getItems();
        }
        return roomItem;
    }

    /**
     * 获取某个群所有群成员
     * 
     * @param roomJid
     * @return
     */
    public static Iterator<QueryQunGroup.Item> getGroupMember(XMPPConnection connection, String roomJid)
            throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        // Returned as null on timeout or when the reply was not parsed as QueryQunGroup.
        Iterator<QueryQunGroup.Item> roomItem = null;
        QueryQunGroup answer = null;
        try {
            IQ iq = new IQ() {

                @Override
                public String getChildElementXML() {
                    // The result-set element asks for at most 10 members and sends no paging
                    // cursor, so only the first page is requested.
                    return "<query xmlns='http://jabber.org/protocol/muc#user' node='http://jabber.org/protocol/muc#roster'><set xmlns='http://jabber.org/protocol/rsm'><max>10</max></set></query>";
                }
            };
            iq.setTo(roomJid);
            iq.setType(IQ.Type.GET);
            PacketFilter responseFilter = new PacketIDFilter(iq.getPacketID());
            PacketCollector response = connection.createPacketCollector(responseFilter);
            connection.sendPacket(iq);
            Packet packet = response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            if (packet != null && packet instanceof QueryQunGroup) {
                answer = (QueryQunGroup) packet;
            }
            response.cancel();
        } catch (Exception e) {
            throw new XMPPException(e);
        }
        if (answer != null) {
            roomItem = answer.getItems();
        }
        return roomItem;
    }

    /**
     * 删除群
     * 
     * @param roomJid
     * @return
     */
    public static boolean deleteRoom(XMPPConnection connection, String roomJid) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // An owner destroy request with an empty destroy element, which gives neither an
            // alternate room nor a reason.
            IQ iq = new IQ() {
                public String getChildElementXML() {
                    return "<query xmlns=\"http://jabber.org/protocol/muc#owner\"><destroy/></query>";
                }
            };
            iq.setType(IQ.Type.SET);
            iq.setTo(roomJid);
            PacketFilter responseFilter = new PacketIDFilter(iq.getPacketID());
            PacketCollector response = connection.createPacketCollector(responseFilter);
            connection.sendPacket(iq);
            // The reply is awaited but not inspected: true is also returned after an error reply
            // or a timeout, so failure is reported only through exceptions.
            iq = (IQ) response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            response.cancel();
            return true;
        } catch (Exception e) {
            throw new XMPPException(e);
        }
    }

    /**
     * creatOrEditQun tests only for QUN_ACTION_ADD, so any other action value, not just
     * QUN_ACTION_EDIT, takes the edit-only path.
     */
    public static final int QUN_ACTION_ADD = 0; // 添加群
    public static final int QUN_ACTION_EDIT = 1; // 编辑群

    /**
     * 创建或者编辑群信息
     * 
     * @param roomInfo
     * @param action QUN_ACTION_ADD 创建 其他 仅编辑
     * @return 1 成功 2 创建时服务器返回错误
     */
    public static Integer creatOrEditQun(XMPPConnection connection, final RoomInfo roomInfo, int action)
            throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // Creation runs three steps before the shared edit steps: the create presence, which
            // is awaited; an owner form request; and a configuration submit. That submit makes the
            // room persistent, public and members-only, shows real JIDs to anyone, and turns on
            // reserved nicks and registration. Only the presence reply is checked, and the two IQs
            // are sent without waiting.
            if (action == QUN_ACTION_ADD) {
                // 创建群
                Packet packet = new Packet() {
                    @Override
                    public String toXML() {
                        // The id is written into the hand-built XML so the PacketIDFilter below
                        // can match the server's reply. The nick is the part of the own JID before
                        // '@'.
                        return "<presence id='" + getPacketID() + "' to='" + roomInfo.getRoom() + "/"
                                + connection.getUser().split("@")[0]
                                + "'><x xmlns='http://jabber.org/protocol/muc' create='true'/></presence>";
                    }
                };
                // 等待服务器响应
                PacketFilter responseFilter = new PacketIDFilter(packet.getPacketID());
                PacketCollector response = connection.createPacketCollector(responseFilter);
                connection.sendPacket(packet);
                Packet answer = response.nextResult(SmackConfiguration.getPacketReplyTimeout());
                response.cancel();
                // An error presence returns 2 at once and skips configuration. A timeout (null
                // answer) or any non-error presence carries on with configuration.
                if (answer != null && answer instanceof Presence) {
                    Presence presence = (Presence) answer;
                    Presence.Type type = presence.getType();
                    if (type.equals(Presence.Type.error)) {
                        return 2;
                    }
                }

                // Requests the owner configuration form. The XML carries an id but no collector is
                // registered for it, so the reply is not read.
                Packet powner = new Packet() {
                    @Override
                    public String toXML() {
                        return "<iq type='get' id='" + getPacketID() + "' to='" + roomInfo.getRoom()
                                + "'><query xmlns='http://jabber.org/protocol/muc#owner'/></iq>";
                    }

                };
                connection.sendPacket(powner);

                Packet pform1 = new Packet() {
                    @Override
                    public String toXML() {
                        // Smack 3.2.1's RoomInfo keeps no room name, so the room JID's node stands for
                        // it. StringUtils.escapeForXML keeps '<', '&' or quotes from breaking the XML.
                        String name = StringUtils.parseName(roomInfo.getRoom());
                        return "<iq type='set' to='" + roomInfo.getRoom()
                                + "'><query xmlns='http://jabber.org/protocol/muc#owner'><x xmlns='jabber:x:data' type='submit'><field var='FORM_TYPE'>"
                                + "<value>http://jabber.org/protocol/muc#roomconfig</value>"
                                + "</field><field var='muc#roomconfig_roomname'><value>" + StringUtils.escapeForXML(name) + "</value></field>"
                                + "<field var='muc#roomconfig_persistentroom'><value>1</value>"
                                + "</field><field var='muc#roomconfig_publicroom'><value>1</value></field>"
                                + "<field var='muc#roomconfig_membersonly'><value>1</value></field>"
                                + "<field var='muc#roomconfig_whois'><value>anyone</value></field>"
                                + "<field var='muc#roomconfig_getmemberlist'><value>moderator</value><value>participant</value></field>"
                                + "<field var='x-muc#roomconfig_reservednick'><value>1</value></field>"
                                + "<field var='x-muc#roomconfig_registration'><value>1</value></field></x></query></iq>";

                    }
                };
                connection.sendPacket(pform1);

            }

            // 编辑群
            Packet p = new Packet() {
                @Override
                public String toXML() {
                    return "<iq type='get'  to='" + roomInfo.getRoom() + "'>" + "<query xmlns='"
                            + "http://jabber.org/protocol/muc#owner" + "'/></iq>";
                }

            };
            connection.sendPacket(p);

            // Unlike the creation form, this submit touches only the nickname, photo URL and
            // description fields.
            Packet ownerSet = new Packet() {
                @Override
                public String toXML() {
                    // Null name or description fields become empty strings, so the form never
                    // holds the text "null". The name is the room JID's node, as above.
                    String room = roomInfo.getRoom();
                    // For a room JID node@service the nickname becomes node; a null room gives an
                    // empty nickname.
                    String roomName;
                    if (room == null) {
                        roomName = "";
                    } else {
                        roomName = StringUtils.parseName(room);
                    }
                    String description;
                    if (roomInfo.getDescription() == null) {
                        description = "";
                    } else {
                        description = roomInfo.getDescription();
                    }
                    // Smack 3.2.1's RoomInfo keeps no room picture.
                    String photoUrl = "";
                    StringBuffer sb = new StringBuffer();
                    sb.append("<iq type='set' id='" + getPacketID() + "' to='" + room + "'>"
                            + "<query xmlns='http://jabber.org/protocol/muc#owner'>"
                            + "<x xmlns='jabber:x:data' type='submit'>"
                            + "<field var='FORM_TYPE'>"
                            + "<value>http://jabber.org/protocol/muc#roomconfig</value>"
                            + "</field>");
                    sb.append("<field var='x-muc#roomconfig_nickname'><value>" + StringUtils.escapeForXML(roomName)
                            + "</value></field>");
                    if (!TextUtils.isEmpty(photoUrl)) {
                        sb.append("<field var='x-muc#roomconfig_photourl'><value>" + StringUtils.escapeForXML(photoUrl)
                                + "</value></field>");
                    }
                    sb.append("<field var='muc#roomconfig_roomdesc'><value>" + StringUtils.escapeForXML(description)
                            + "</value></field>");
                    sb.append("</x></query></iq>");
                    return sb.toString();
                }
            };
            // 等待服务器响应
            PacketFilter responseFilter = new PacketIDFilter(ownerSet.getPacketID());
            PacketCollector response = connection.createPacketCollector(responseFilter);
            connection.sendPacket(ownerSet);
            // The reply only paces the call and its type is not checked, so 1 is also returned
            // after an error reply or a timeout.
            response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            response.cancel();
            return 1;
        } catch (Exception e) {
            throw new XMPPException(e);
        }
    }

    /**
     * 根据房间号获取到房间详细信息
     * 
     * @param roomJid
     * @return
     */
    public static RoomInfo getRoomDetailInfo(XMPPConnection connection, String roomJid) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        // Stays null on timeout or when the reply is not parsed as DiscoverInfo.
        RoomInfo roomInfo = null;
        try {
            IQ iq = new IQ() {
                public String getChildElementXML() {
                    return "<query xmlns='http://jabber.org/protocol/disco#info'></query>";
                }
            };
            iq.setTo(roomJid);
            iq.setType(IQ.Type.GET);
            PacketFilter responseFilter = new PacketIDFilter(iq.getPacketID());
            PacketCollector response = connection.createPacketCollector(responseFilter);
            connection.sendPacket(iq);
            Packet answer = response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            // The first reply only shows that the room answers disco#info. Getting the RoomInfo
            // costs a second round trip, and a failure in it is rethrown as XMPPException.
            if (answer != null && answer instanceof DiscoverInfo) {
                // Smack 3.2.1 builds a RoomInfo only from its own disco#info query.
                roomInfo = MultiUserChat.getRoomInfo(connection, roomJid);
            }
            response.cancel();
        } catch (Exception e) {
            throw new XMPPException(e);
        }
        return roomInfo;
    }

    /**
     * 发送聊天信息到某个群
     * 
     * @param roomJid 群jid
     * @param message 信息内容
     */
    public static boolean sendRoomMessge(XMPPConnection connection, String roomJid, String message)
            throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // A groupchat message sent to the bare room JID is relayed by the room to its
            // occupants. Returning true means only that the packet was handed to the connection.
            Message msg = new Message(roomJid, Message.Type.groupchat);
            msg.setLanguage("zh");
            msg.setBody(message);
            connection.sendPacket(msg);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw new XMPPException(e);
        }
    }

    /**
     * 发送聊天信息给某个好友
     * 
     * @param friendJid 好友jid
     * @param message 信息内容
     */
    public static boolean sendFriendMessge(XMPPConnection connection, String friendJid, String message)
            throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // A one-to-one chat message. Like sendRoomMessge, it returns true once the packet is
            // sent and does not wait for any delivery receipt.
            Message msg = new Message(friendJid, Message.Type.chat);
            // The language goes first so the body carries it: Smack 3.2.1's getBody() reads only
            // the body in the message's language.
            msg.setLanguage("zh");
            msg.setBody(message);
            connection.sendPacket(msg);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw new XMPPException(e);
        }
    }

    /**
     * 邀请好友加入讨论组
     * 
     * @param roomJid
     * @param joinUserJid
     * @param password
     */
    public static boolean inviteFriendToRoom(XMPPConnection connection, final String roomJid, final String joinUserJid,
            String password) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // A mediated invitation: the message goes to the room, its MUCUser invite element
            // names the invitee, and the room forwards it. The password element is added only when
            // a password is given.
            Message message = new Message();
            message.setTo(roomJid);
            MUCUser user = new MUCUser();
            MUCUser.Invite invite = new MUCUser.Invite();
            invite.setTo(joinUserJid);
            user.setInvite(invite);
            if (password != null) {
                user.setPassword(password);
            }
            message.addExtension(user);
            connection.sendPacket(message);
            return true;
        } catch (Exception e) {
            throw new XMPPException(e);
        }
    }

    public static void joinQunRequest(XMPPConnection connection, final String roomJid) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // Registration keeps the IQ default type, get, here, so this first request asks the
            // room for its registration form.
            Registration iq = new Registration();
            iq.setTo(roomJid);
            PacketFilter responseFilter = new PacketIDFilter(iq.getPacketID());
            PacketCollector response = connection.createPacketCollector(responseFilter);
            connection.sendPacket(iq);
            Packet answer = response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            response.cancel();
            // Any reply, including an error IQ, leads to the submit step; only a timeout (null)
            // stops it. The submitted form asks for the own JID's part before '@' as the room
            // nickname, and this second IQ is sent without waiting.
            if (answer != null) {
                Log.i(TAG, "response >" + answer.toXML());
                Registration iq1 = new Registration();
                iq1.setType(IQ.Type.SET);
                iq1.setTo(roomJid);
                DataForm form1 = new DataForm("submit");
                FormField ftype = new FormField("FORM_TYPE");
                ftype.addValue("http://jabber.org/protocol/muc#register");
                form1.addField(ftype);

                FormField fName = new FormField("muc#register_roomnick");
                fName.addValue(connection.getUser().split("@")[0]);
                form1.addField(fName);
                iq1.addExtension(form1);
                connection.sendPacket(iq1);
            }
        } catch (Exception e) {
            throw new XMPPException(e);
        }
    }

    /**
     * 退出某个讨论组
     * 
     * @param roomJid
     */
    public static boolean exitRoom(XMPPConnection connection, String roomJid) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // A muc#user item with affiliation none and role none, sent to the room as an IQ set.
            // Nothing waits for the reply, so true means only that the request was sent.
            IQ iq = new IQ() {

                @Override
                public String getChildElementXML() {
                    MUCUser user = new MUCUser();
                    MUCUser.Item item = new MUCUser.Item("none", "none");
                    item.setReason("");
                    user.setItem(item);
                    return user.toXML();
                }

            };
            iq.setType(IQ.Type.SET);
            iq.setTo(roomJid);
            connection.sendPacket(iq);
            return true;
        } catch (Exception e) {
            throw new XMPPException(e);
        }

    }

    /**
     * 接受或拒绝房间邀请
     * 
     * @param roomJid 房间jid
     * @param inviteJid 邀请人jid
     * @param isAccept true 同意 false 拒绝
     */
    public static void acceptOrRejectRoomInvitation(XMPPConnection connection, final String roomJid,
            String inviteJid, boolean isAccept) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // The decline goes to the room, with the inviter's JID as its to attribute. The method
            // sends and returns without waiting for a reply.
            Message msg = new Message();
            msg.setTo(roomJid);
            MUCUser user = new MUCUser();
            MUCUser.Decline decline = new MUCUser.Decline();
            decline.setTo(inviteJid);
            // Both accepting and declining travel as a decline element to the room. An accept
            // carries no reason and a decline an empty one; that tells them apart.
            if (isAccept) {
                decline.setReason(null);
            } else {
                decline.setReason("");
            }
            user.setDecline(decline);
            msg.addExtension(user);
            connection.sendPacket(msg);
        } catch (Exception e) {
            throw new XMPPException(e);
        }
    }

    /**
     * 同意或拒绝他人申请加入群
     * 
     * @param roomJid 房间jid
     * @param joinUserJid 请求加群人的jid
     * @param isAccept true 同意 false 拒绝
     */
    public static void agreeOrRejectJoinRoom(XMPPConnection connection, final String roomJid,
            final String joinUserJid, boolean isAccept) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        try {
            // An IQ set that submits a muc#register form: muc#register_allow carries 1 to accept
            // or 0 to reject, and muc#register_userjid names the applicant. The name, email, FAQ
            // and URL fields that follow are added without values. Nothing waits for the reply.
            Registration registeQun = new Registration();
            registeQun.setType(IQ.Type.SET);
            registeQun.setTo(roomJid);

            DataForm form = new DataForm("submit");
            FormField ftype = new FormField("FORM_TYPE");
            ftype.addValue("http://jabber.org/protocol/muc#register");
            form.addField(ftype);

            FormField mra = new FormField("muc#register_allow");
            mra.addValue(isAccept ? "1" : "0");
            form.addField(mra);

            FormField mrfu = new FormField("muc#register_userjid");
            mrfu.addValue(joinUserJid);
            form.addField(mrfu);

            FormField mrr = new FormField("muc#register_roomnick");
            // The nickname field is filled from the sending user's own JID, taking the part before
            // '@'.
            mrr.addValue(connection.getUser().split("@")[0]);
            form.addField(mrr);

            FormField mrf = new FormField("muc#register_first");
            form.addField(mrf);

            FormField mrl = new FormField("muc#register_last");
            form.addField(mrl);

            FormField mre = new FormField("muc#register_email");
            form.addField(mre);

            FormField mrf1 = new FormField("muc#register_faqentry");
            form.addField(mrf1);

            FormField mru = new FormField("muc#register_url");
            form.addField(mru);

            registeQun.addExtension(form);
            connection.sendPacket(registeQun);
        } catch (Exception e) {
            throw new XMPPException(e);
        }

    }

    /**
     * 搜索群
     * 
     * @param searchRoomKey
     * @param preEndId 前一项群的roomid
     * @param maxRow 每页显示数量
     */
    public static Iterator<DataForm.Item> searchRoom(XMPPConnection connection, String searchRoomKey, String preEndId,
            int maxRow) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        // Returned as null on timeout, on a reply not parsed as UserSearch, or when the reply has
        // no jabber:x:data form. A form with no rows gives an empty iterator instead.
        Iterator<DataForm.Item> it = null;
        try {
            UserSearch search = new UserSearch();
            search.setType(IQ.Type.SET);
            search.setTo(XMPPConnectionManager.CHAT_NAME);
            DataForm searchForm = new org.jivesoftware.smackx.packet.DataForm("submit");
            FormField fname = new FormField("FORM_TYPE");
            fname.setType("hidden");
            fname.addValue("jabber:iq:search");
            searchForm.addField(fname);

            // The search form carries a hidden FORM_TYPE of jabber:iq:search and a single roomName
            // field that holds the search key.
            FormField f = new FormField("roomName");
            f.setType("text-single");
            f.addValue(searchRoomKey);
            f.setLabel("true");
            searchForm.addField(f);

            search.addExtension(searchForm);
            // PageSet adds paging: preEndId is the room id that ended the previous page, and
            // maxRow is the page size.
            search.addExtension(new PageSet(preEndId, maxRow));
            PacketFilter responseFilter = new PacketIDFilter(search.getPacketID());
            PacketCollector response = connection.createPacketCollector(responseFilter);
            connection.sendPacket(search);
            Packet answer = response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            if (answer != null && answer instanceof UserSearch) {
                Log.i(TAG, "获取到搜索列表>");
                UserSearch result = (UserSearch) answer;
                DataForm forms = (DataForm) result.getExtension("jabber:x:data");
                if (forms != null) { // 说明群列表不为空
                    it = forms.getItems();
                }
            }
            response.cancel();
        } catch (Exception e) {
            throw new XMPPException(e);
        }
        return it;
    }

    /**
     * 删除讨论组的成员
     * 
     * @param roomJid
     * @param memberJid
     */
    public static boolean deleteRoomMember(XMPPConnection connection, String roomJid, String memberJid)
            throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        // Becomes true only when the reply is an IQ of type result. A timeout (null fails the
        // instanceof test) or an error reply leaves it false.
        boolean result = false;
        try {
            MUCAdmin admin = new MUCAdmin();
            admin.setTo(roomJid);
            admin.setType(IQ.Type.SET);
            // Affiliation none with no role, keyed by the member's JID, is the admin request that
            // strips that member's affiliation from the room.
            MUCAdmin.Item item = new MUCAdmin.Item("none", null);
            item.setJid(memberJid);
            admin.addItem(item);
            PacketFilter responseFilter = new PacketIDFilter(admin.getPacketID());
            PacketCollector response = connection.createPacketCollector(responseFilter);
            connection.sendPacket(admin);
            Packet answer = response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            response.cancel();
            if (answer instanceof IQ) {
                if (((IQ) answer).getType() == IQ.Type.RESULT) {
                    result = true;
                }
            }
        } catch (Exception e) {
            throw new XMPPException(e);
        }
        return result;
    }

    /**
     * Passes the connection and listener to the shared RoomChatManager returned by getInstance().
     * Unlike most of this class, anything thrown by init propagates unwrapped.
     */
    public static void registerRoomChatListener(XMPPConnection connection, RoomChatListener roomChatListener)
            throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        RoomChatManager roomChatManager = RoomChatManager.getInstance();
        roomChatManager.init(connection, roomChatListener);
    }

    /**
     * Same pattern with the shared RoomAddInviteManager instance, initialized with this connection
     * and listener.
     */
    public static void registerRoomAddInviteListener(XMPPConnection connection,
            RoomAddInviteListener roomAddInviteListener) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        RoomAddInviteManager roomAddInviteManager = RoomAddInviteManager.getInstance();
        roomAddInviteManager.init(connection, roomAddInviteListener);
    }

    /**
     * Same pattern with the shared RoomDeleteNoticeManager instance.
     */
    public static void registerRoomDeleteListener(XMPPConnection connection,
            RoomDeleteNoticeListener roomDeleteNoticeListener) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        RoomDeleteNoticeManager roomDeleteNoticeManager = RoomDeleteNoticeManager.getInstance();
        roomDeleteNoticeManager.init(connection, roomDeleteNoticeListener);
    }

    /**
     * Same pattern with the shared RoomMemberPresenceManager instance, initialized with this
     * connection and listener.
     */
    public static void registerRoomMemberPresenceListener(XMPPConnection connection,
            RoomMemberPresenceListener roomMemberPresenceListener) throws XMPPException {
        if (connection == null) {
            throw new XMPPException("XMPPConnection connection is null");
        }
        RoomMemberPresenceManager roomMemberPresenceManager = RoomMemberPresenceManager.getInstance();
        roomMemberPresenceManager.init(connection, roomMemberPresenceListener);
    }
}
