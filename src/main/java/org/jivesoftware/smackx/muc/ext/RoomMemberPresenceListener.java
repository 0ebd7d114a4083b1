/*
 * Callbacks for room members with a non-none affiliation coming online or going offline.
 */
package org.jivesoftware.smackx.muc.ext;

public interface RoomMemberPresenceListener {
    /** 群成员上线 */
    void receiveMemberOnLine(String roomJid, String memberJid);
    /** 群成员下线 */
    void receiveDownLine(String roomJid, String memberJid);
}
