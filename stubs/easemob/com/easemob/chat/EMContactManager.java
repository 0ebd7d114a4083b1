/*
 * Stands in for the EaseMob chat SDK (com.easemob), which no registry serves. The logged-in user's
 * friends, as the backend replacement keeps them (/easemob/contacts). Both calls block until the
 * server answers, as in the SDK; the request itself runs on the SDK's own thread.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMContactManager {

	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		final EMChatManager chat = EMChatManager.getInstance();
		final String user = chat.requireUser();
		return chat.call(() -> {
			JSONArray contacts = EMChatManager.get("/easemob/contacts?user=" + EMChatManager.encode(user)).getJSONArray("contacts");
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < contacts.length(); i++) {
				names.add(contacts.getString(i));
			}
			return names;
		});
	}

	public void deleteContact(final String username) throws EaseMobException {
		final EMChatManager chat = EMChatManager.getInstance();
		final String user = chat.requireUser();
		chat.call(() -> {
			JSONObject reply = EMChatManager.post("/easemob/contacts/delete", new JSONObject().put("user", user).put("contact", username));
			if (!reply.optBoolean("ok")) {
				throw new EaseMobException(reply.optInt("code", -1), reply.optString("error"));
			}
			return null;
		});
	}
}
