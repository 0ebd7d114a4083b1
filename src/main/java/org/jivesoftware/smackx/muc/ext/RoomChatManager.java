/*
 * Forwards incoming chat and group-chat messages from one XMPP connection to a single registered
 * callback. The instance from getInstance is set up by init, which stores the callback and
 * registers a filter and listener pair on the connection. The filter lets every Message through,
 * and the listener then keeps only the chat and groupchat types.
 */
package org.jivesoftware.smackx.muc.ext;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class RoomChatManager {

    private static RoomChatManager mucChatManager;
    private RoomChatListener chatListener;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static RoomChatManager getInstance() {
        if (mucChatManager == null) {
            mucChatManager = new RoomChatManager();
        }
        return mucChatManager;
    }

    /**
     * The callback is stored before the null check, so it is kept even when an exception is thrown
     * for a null connection. Each successful call adds one more listener, and all of them read
     * this same field.
     */
    public void init(XMPPConnection connection, RoomChatListener listener) throws XMPPException {
        chatListener = listener;
        if (connection == null) {
            throw new XMPPException("XMPPConnection is null");
        }
        connection.addPacketListener(new RoomChatPacketListener(), new RoomChatPacketFilter());
    }

    private class RoomChatPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            if (packet instanceof Message) {
                Message msg = (Message) packet;
                Message.Type type = msg.getType();
                // Normal, headline and error messages pass the filter but are dropped here.
                if (type == Message.Type.groupchat || type == Message.Type.chat) {
                    chatListener.receiveChatMessage(msg);
                }
            }
        }
    }

    private class RoomChatPacketFilter implements PacketFilter {
        @Override
        public boolean accept(Packet packet) {
            if (packet instanceof Message) {
                return true;
            }
            return false;
        }
    }

}
