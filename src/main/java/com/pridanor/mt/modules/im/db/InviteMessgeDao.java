package com.pridanor.mt.modules.im.db;

/**
 * Friend invitations kept on the device. MessageCenterAct declares a field of this type but never
 * creates or uses one: the app adds friends through addFriend.json, with no invitations.
 */
public class InviteMessgeDao {
}
