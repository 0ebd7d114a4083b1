package com.pridanor.mt.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.common.cache.PridanorCache;
import com.pridanor.mt.common.db.DBUtil;
import com.pridanor.mt.common.db.filedownload.FileDownloadManager;
import com.pridanor.mt.common.entity.Account;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.entity.Order;
import com.pridanor.mt.common.xmpp.XMPPConnectionManager;
import com.pridanor.mt.common.xmpp.XMPPManager;
import com.pridanor.mt.common.xmpp.config.Configurations;
import com.pridanor.mt.modules.message.fileTransfer.FileUploadManager;
import com.pridanor.mt.modules.message.msgCenter.IMCache;
import com.pridanor.mt.modules.message.msgCenter.IMObserverManager;
import com.pridanor.mt.modules.message.msgCenter.MsgCenter;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/** What the message tests share: the app's login for XMPP, the other party's phone, chat messages. */
final class Im {

	private Im() {
	}

	/** AppRun.loginAs, with the password that LoginActivity caches and the app logs in to XMPP with. */
	static Account login(BackendServer server, String userId) {
		Account account = AppRun.loginAs(server, userId);
		account.password = XmppServer.password(server.get("users", userId));
		PridanorCache.saveLoginInfo(RuntimeEnvironment.getApplication(), account);
		return account;
	}

	/** Ends the app's XMPP session and message singletons, as IMService.onDestroy does. */
	static void end() {
		XMPPManager.getInstance(RuntimeEnvironment.getApplication()).disconnect();
		MsgCenter.getInstance(RuntimeEnvironment.getApplication()).destroy();
		DBUtil.closeDB();
		IMObserverManager.getInstance().removeAllIMObserver();
		IMCache.downloadMessage.clear();
		IMCache.uploadMessage.clear();
		FileDownloadManager.getInstance().destory();
		FileUploadManager.getInstance().destory();
	}

	/** The other party's phone: a plain Smack client logged in as the user, collecting chat messages. */
	static final class Phone {
		final XMPPConnection connection;
		final PacketCollector inbox;

		Phone(BackendServer server, String userId) throws Exception {
			ConnectionConfiguration config = new ConnectionConfiguration(Configurations.get("im.xmpp.ip"),
					Integer.parseInt(Configurations.get("im.xmpp.port")), Configurations.get("im.xmpp.user"));
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			config.setDebuggerEnabled(false);
			connection = new XMPPConnection(config);
			connection.connect();
			inbox = connection.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
			connection.login(userId, XmppServer.password(server.get("users", userId)), "phone");
		}

		void send(DGMessage m) {
			Message msg = new Message(m.receiveAccount.account + XMPPConnectionManager.USER_SERVER_NAME, Message.Type.chat);
			msg.setLanguage("zh");
			msg.setBody(m.content);
			connection.sendPacket(msg);
		}

		/** The next chat message's body as the DGMessage it carries, or null after ms. */
		DGMessage receive(long ms) {
			Message msg = (Message) inbox.nextResult(ms);
			return msg == null ? null : JSON.parseObject(msg.getBody(), DGMessage.class);
		}

		void close() {
			connection.disconnect();
		}
	}

	/** A chat message of an order as OrderChatActivity sends it: content is the message's own JSON. */
	static DGMessage chat(BackendServer server, String from, String to, String orderNo, String text) {
		DGMessage m = new DGMessage();
		m.sendAccount = account(server, from);
		m.receiveAccount = account(server, to);
		m.order = new Order();
		m.order.orderNo = orderNo;
		m.order.status = server.get("orders", orderNo).getInteger("status");
		m.messageType = 0;
		m.isRead = 1;
		m.status = 2;
		m.messageTime = String.valueOf(System.currentTimeMillis());
		m.content = text;
		m.content = JSON.toJSONString(m);
		return m;
	}

	/** OrderChatActivity opened as the message list opens it, for the chat of the message's order. */
	static android.app.Activity openChat(DGMessage m, String ownerId) {
		m.ownerAccount = ownerId;
		return AppRun.open(new android.content.Intent(RuntimeEnvironment.getApplication(),
				com.pridanor.mt.modules.message.ui.OrderChatActivity.class).putExtra("messageObj", m));
	}

	/** The chat message as saveChatMessage keeps it on the server. */
	static JSONObject saved(DGMessage m) {
		return JSON.parseObject(JSON.toJSONString(m));
	}

	/** The rows of an order chat: "< text" on the left (the other party), "> text" on the right, file rows as "< file" / "> file". */
	static java.util.List<String> rows(android.widget.ListView list) {
		android.widget.ListAdapter adapter = list.getAdapter();
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		java.util.List<String> rows = new java.util.ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			boolean right = row.findViewById(com.pridanor.mt.R.id.ll_message_chat_right).getVisibility() == android.view.View.VISIBLE;
			String side = right ? "> " : "< ";
			android.view.View text = row.findViewById(right ? com.pridanor.mt.R.id.ll_message_chat_right_message : com.pridanor.mt.R.id.ll_message_chat_left_message);
			rows.add(side + (text.getVisibility() == android.view.View.VISIBLE
					? ((android.widget.TextView) row.findViewById(right ? com.pridanor.mt.R.id.tv_message_chat_right_message : com.pridanor.mt.R.id.tv_message_chat_left_message)).getText()
					: "file"));
		}
		return rows;
	}

	private static Account account(BackendServer server, String id) {
		Account a = new Account();
		a.account = id;
		a.companyName = server.get("users", id).getString("companyName");
		return a;
	}
}
