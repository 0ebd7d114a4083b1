package org.jivesoftware.smackx.muc.ext;

import java.util.Iterator;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.packet.DataForm;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * Routes room invitation, decline and join-approval messages from one connection to a single
 * RoomAddInviteListener.
 */
public class RoomAddInviteManager {

    private static RoomAddInviteManager roomInviteManager;
    private RoomAddInviteListener roomInviteListener;

    /**
     * Returns one shared instance, created on the first call.
     */
    public static RoomAddInviteManager getInstance() {
        if (null == roomInviteManager) {
            roomInviteManager = new RoomAddInviteManager();
        }
        return roomInviteManager;
    }

    /**
     * The listener is stored before the connection check, so it is replaced even when this call
     * throws. Each successful call adds another packet listener to the connection.
     */
    public void init(XMPPConnection connection, RoomAddInviteListener listener) throws XMPPException {
        roomInviteListener = listener;
        if (connection == null) {
            throw new XMPPException("XMPPConnection is null");
        }
        connection.addPacketListener(new RoomInvitePacketListener(), new RoomInvitePacketFilter());
    }

    private class RoomInvitePacketListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            if (packet instanceof Message) {
                Message msg = (Message) packet;
                PacketExtension extUser = msg.getExtension("x", "http://jabber.org/protocol/muc#user");
                PacketExtension extData = msg.getExtension("x", "jabber:x:data");
                String roomJid = msg.getFrom();
                // A message with a muc#user extension never reaches the data-form branch. Inside
                // it, invite is checked before item and item before decline, so a MUCUser carrying
                // several of these reports only the first.
                if (null != extUser && extUser instanceof MUCUser) {
                    MUCUser mucUser = (MUCUser) extUser;
                    //被管理员邀请
                    MUCUser.Invite invite = mucUser.getInvite();
                    //管理员操作，允许/拒绝申请人加入Room
                    MUCUser.Item item = mucUser.getItem();
                    //被邀请人同意/拒绝加群
                    MUCUser.Decline decline = mucUser.getDecline();
                    if (null != invite) {
                        String fromJid = invite.getFrom();
                        roomInviteListener.receiveRoomSendInvite(roomJid, fromJid);
                    } else if (null != item) {
                        String affiliation = item.getAffiliation();
                        // An item without a JID is reported with an empty string instead of null.
                        String applicantJid = (item.getJid() == null) ? "" : (item.getJid());
                        // Only the "member" and "none" affiliations notify the listener. Any other
                        // affiliation is dropped without a callback.
                        if (affiliation.equals("member")) {
                            roomInviteListener.receiveRoomAcceptJoin(roomJid, applicantJid);
                        } else if (affiliation.equals("none")) {
                            roomInviteListener.receiveRoomRefuseJoin(roomJid, applicantJid);
                        }
                    } else if (null != decline) {
                        Boolean isAccept = decline.getReason() == null;
                        String toJid = decline.getFrom();
                        if (isAccept) {
                            roomInviteListener.receiveAcceptRoomInvite(roomJid, toJid);
                        } else {
                            roomInviteListener.receiveRefuseRoomInvite(roomJid, toJid);
                        }
                    }
                } else if (null != extData && extData instanceof DataForm) {
                    DataForm requestForm = (DataForm) extData;
                    //接收加群邀请
                    receiveSendJoinInvite(roomJid, requestForm);
                }
            }
        }

        /**
         * Scans for FORM_TYPE and a text-single muc#register_userjid field, and stops once both
         * are seen. Only the first value of each field is used. A muc#register form without the
         * JID field reports toJid as null.
         */
        private void receiveSendJoinInvite(String roomJid, DataForm requestForm) {
            //接收加群邀请
            boolean isNeedCheck = false;
            String toJid = null;
            boolean needCheckCompleted = false;
            String formType = null;
            Iterator<FormField> fields = requestForm.getFields();
            while (fields.hasNext()) {
                FormField field = fields.next();
                if (field.getVariable().equals("FORM_TYPE")) {
                    formType = field.getValues().next();
                    needCheckCompleted = true;
                }
                if (field.getVariable().equals("muc#register_userjid") && field.getType().equals("text-single")) {//邀请的Jid
                    toJid = field.getValues().next();
                    isNeedCheck = true;
                }
                if (needCheckCompleted && isNeedCheck) break;
            }
            if (formType.equals("http://jabber.org/protocol/muc#register")) {
                roomInviteListener.receiveSendJoinInvite(roomJid, toJid);
            }
        }
    }

    /**
     * Lets a message through only if the listener can dispatch it. That means a MUCUser with an
     * invite, item or decline, or a data form whose FORM_TYPE is muc#register.
     */
    private class RoomInvitePacketFilter implements PacketFilter {

        @Override
        public boolean accept(Packet packet) {
            if (packet instanceof Message) {
                Message msg = (Message) packet;
                PacketExtension extMucUser = msg.getExtension("x", "http://jabber.org/protocol/muc#user");
                PacketExtension extDataForm = msg.getExtension("x", "jabber:x:data");
                if (null != extMucUser && extMucUser instanceof MUCUser) {
                    MUCUser mucUser = (MUCUser) extMucUser;
                    MUCUser.Invite invite = mucUser.getInvite();
                    MUCUser.Item item = mucUser.getItem();
                    MUCUser.Decline decline = mucUser.getDecline();
                    if (null != invite || null != item || null != decline) return true;
                } else if (null != extDataForm && extDataForm instanceof DataForm) {
                    DataForm requestForm = (DataForm) extDataForm;
                    return filterSendJoinInvite(requestForm);
                }
            }
            return false;
        }

        /**
         * Only the first FORM_TYPE field counts. A form without one yields null and is rejected.
         */
        private boolean filterSendJoinInvite(DataForm requestForm) {
            String formType = null;
            Iterator<FormField> fields = requestForm.getFields();
            while (fields.hasNext()) {
                FormField field = fields.next();
                if (field.getVariable().equals("FORM_TYPE")) {
                    formType = field.getValues().next();
                    break;
                }
            }
            // Calling equals on the constant means a missing FORM_TYPE returns false instead of
            // throwing.
            return "http://jabber.org/protocol/muc#register".equals(formType);
        }
    }

}
