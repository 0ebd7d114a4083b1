/*
 * Turns unavailable presences carrying muc#user data into room-exit callbacks: being kicked,
 * leaving on one's own, or the room being destroyed. init stores the callback and registers a
 * filter and listener pair on the connection. The filter passes presences whose MUCUser either has
 * a destroy element, or has an item with affiliation none and no destroy element. The listener
 * repeats those checks to choose which callback fires.
 */
package org.jivesoftware.smackx.muc.ext;

import android.text.TextUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCUser;

public class RoomDeleteNoticeManager {

    private static RoomDeleteNoticeManager roomInviteManager;
    private RoomDeleteNoticeListener roomDeleteListener;

    public static RoomDeleteNoticeManager getInstance() {
        if (null == roomInviteManager) {
            roomInviteManager = new RoomDeleteNoticeManager();
        }
        return roomInviteManager;
    }

    /**
     * As in the other managers, the callback is stored before the connection null check, and each
     * call adds one more listener on the connection.
     */
    public void init(XMPPConnection connection, RoomDeleteNoticeListener listener) throws XMPPException {
        roomDeleteListener = listener;
        if (connection == null) {
            throw new XMPPException("XMPPConnection is null");
        }
        connection.addPacketListener(new RoomDeletePacketListener(), new RoomDeletePacketFilter());
    }

    private class RoomDeletePacketListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            if (packet instanceof Presence) {
                Presence presence = (Presence) packet;
                Presence.Type type = presence.getType();
                if (type == Presence.Type.unavailable) {
                    String roomJid = presence.getFrom().split("/")[0];//群的Jid
                    PacketExtension extension = presence.getExtension("http://jabber.org/protocol/muc#user");
                    if (extension instanceof MUCUser) {
                        MUCUser user = (MUCUser) extension;
                        MUCUser.Item item = user.getItem();
                        MUCUser.Destroy destroy = user.getDestroy();
                        // A destroy element takes precedence; when it is present the item is not
                        // examined and the dismiss branch runs.
                        if (null != item && null == destroy) {
                            if (item.getAffiliation().equals("none")) {
                                String actor = item.getActor();
                                // An actor on the item means someone else removed the user, and
                                // that actor is reported as the sponsor. With no actor, the
                                // presence is treated as a voluntary leave.
                                if (TextUtils.isEmpty(actor)) {
                                    // Our own leave is marked by status code 110. Leaves of other
                                    // occupants are ignored.
                                    if (user.getStatus() != null && "110".equals(user.getStatus().getCode())) {//我主动退出房间
                                        String roomSponsor = item.getJid();
                                        roomDeleteListener.receiveLeavedRoom(roomJid, roomSponsor);
                                    }
                                } else {
                                    roomDeleteListener.receiveLeaveRoom(roomJid, actor);
                                }
                            }
                        } else if (null != destroy) {
                            // The sponsor passed for a dismissal is the presence's to address,
                            // which is the receiving account, not whoever destroyed the room.
                            String roomSponsor = presence.getTo();
                            roomDeleteListener.receiveRoomDismiss(roomJid, roomSponsor);
                        }
                    }
                }
            }
        }
    }

    private class RoomDeletePacketFilter implements PacketFilter {

        @Override
        public boolean accept(Packet packet) {
            if (packet instanceof Presence) {
                Presence presence = (Presence) packet;
                Presence.Type type = presence.getType();
                if (type == Presence.Type.unavailable) {
                    PacketExtension extension = presence.getExtension("http://jabber.org/protocol/muc#user");
                    if (extension instanceof MUCUser) {
                        MUCUser user = (MUCUser) extension;
                        MUCUser.Item item = user.getItem();
                        MUCUser.Destroy destroy = user.getDestroy();
                        // Accepts the same cases the listener acts on. The listener additionally
                        // drops actor-less leaves that lack status code 110.
                        if (null != item && null == destroy) {
                            if (item.getAffiliation().equals("none")) {
                                return true;
                            }
                        } else if (null != destroy) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

}
