/*
 * Callback contract that RoomChatManager uses to hand over chat and group-chat messages.
 */
package org.jivesoftware.smackx.muc.ext;

import org.jivesoftware.smack.packet.Message;

/**
 *  Room聊天消息监听器
 */
public interface RoomChatListener {
    void receiveChatMessage(Message message);
}
