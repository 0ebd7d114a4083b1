package org.jivesoftware.smackx.muc.ext;

/**
 * 组建群和邀请群操作监听器
 */
public interface RoomAddInviteListener {
    /** 被群管理者邀请加群 */
    void receiveRoomSendInvite(String roomJid, String inviterJid);

    /** 被邀请人同意加群 */
    void receiveAcceptRoomInvite(String roomJid, String invitedJid);

    /** 被邀请人拒绝加群 */
    void receiveRefuseRoomInvite(String roomJid, String invitedJid);

    /** 群管理员允许加群 */
    void receiveRoomAcceptJoin(String roomJid, String applicantJid);

    /** 群管理员拒绝加群*/
    void receiveRoomRefuseJoin(String roomJid, String applicantJid);

    /** 发送加群邀请 */
    void receiveSendJoinInvite(String roomJid, String toJid);

}
