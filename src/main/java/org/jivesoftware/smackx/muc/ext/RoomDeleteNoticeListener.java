/*
 * Callbacks that RoomDeleteNoticeManager fires when the user is kicked from a room, leaves it, or
 * the room is dismissed.
 */
package org.jivesoftware.smackx.muc.ext;

public interface RoomDeleteNoticeListener {
    /** 被踢出群 */
    void receiveLeaveRoom(String roomJid, String sponsorJid);

    /** 主动退出群 */
    void receiveLeavedRoom(String roomJid, String sponsorJid);

    /** 群主解散群*/
    void receiveRoomDismiss(String roomJid, String sponsorJid);
}
