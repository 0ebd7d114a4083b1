package com.pridanor.mt.modules.im.model;

import android.content.Context;

import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.modules.im.db.UserDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's chat model: contacts in UserDao, sound and vibration from the new message settings
 * (NewMessageActivity, kept by PridanorCache).
 */
public class DGSDKModel extends HXSDKModel {

	public DGSDKModel(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean getSettingMsgSound() {
		return PridanorCache.getVoice(context);
	}

	@Override
	public boolean getSettingMsgVibrate() {
		return PridanorCache.getVibrtor(context);
	}

	/**
	 * Chats whose messages are not notified. No screen of the app turns notification off for a chat,
	 * so there are none (null, as the notifier reads it).
	 */
	public List<String> getDisabledGroups() {
		return null;
	}

	/** The same for single users: none. */
	public List<String> getDisabledIds() {
		return null;
	}

	public Map<String, User> getContactList() {
		return new UserDao(context).getContactList();
	}

	/** Robot contacts: the app saves none anywhere, so the list is empty. */
	public Map<String, RobotUser> getRobotList() {
		return new HashMap<String, RobotUser>();
	}

	public void saveContact(User user) {
		new UserDao(context).saveContact(user);
	}

	public boolean saveContactList(List<User> contactList) {
		new UserDao(context).saveContactList(contactList);
		return true;
	}

	/**
	 * Called at logout. The contacts live in the app's shared database (DBUtil), which other screens
	 * keep open, so there is nothing of this model's own to close.
	 */
	public void closeDB() {
	}
}
