/*
 * Reports online and offline changes of room occupants whose affiliation is not none, using
 * muc#user presences from one connection. init stores the callback and registers a filter and
 * listener pair on the connection. Presences with affiliation none are left out here; when such a
 * presence is unavailable, it is what RoomDeleteNoticeManager handles.
 */
package org.jivesoftware.smackx.muc.ext;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCUser;

public class RoomMemberPresenceManager {

    private static RoomMemberPresenceManager roomInviteManager;
    private RoomMemberPresenceListener roomMemberPresenceListener;

    public static RoomMemberPresenceManager getInstance() {
        if (null == roomInviteManager) {
            roomInviteManager = new RoomMemberPresenceManager();
        }
        return roomInviteManager;
    }

    /**
     * The callback is set before the null check, and every call registers one more listener pair
     * that reads this field.
     */
    public void init(XMPPConnection connection, RoomMemberPresenceListener listener) throws XMPPException {
        this.roomMemberPresenceListener = listener;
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
                String roomJid = presence.getFrom();
                PacketExtension extension = presence.getExtension("http://jabber.org/protocol/muc#user");
                if (extension instanceof MUCUser) {
                    MUCUser user = (MUCUser) extension;
                    MUCUser.Item item = user.getItem();
                    // The filter already rejected presences without an item, so item is non-null
                    // here. The value passed on is the item's jid, not a nickname.
                    String nickName = item.getJid();
                    if(!item.getAffiliation().equals("none")){
                        // Only the unavailable and available types fire callbacks; error and
                        // subscription types are ignored.
                        if (type == Presence.Type.unavailable) {
                            roomMemberPresenceListener.receiveDownLine(roomJid, nickName);
                        } else if (type == Presence.Type.available) {
                            roomMemberPresenceListener.receiveMemberOnLine(roomJid, nickName);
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
                PacketExtension extension = presence.getExtension("http://jabber.org/protocol/muc#user");
                if (extension instanceof MUCUser) {
                    MUCUser user = (MUCUser) extension;
                    MUCUser.Item item = user.getItem();
                    // This null item check is what lets the listener call item methods without a
                    // check of its own.
                    if (item != null && !item.getAffiliation().equals("none")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

}
