/*
 * Runs an order chat between the app, logged in as 10002, and a buyer phone logged in as 10001 on
 * the test XMPP server. One test sends text from OrderChatActivity. The buyer must receive it, the
 * input must clear and the chat must be saved on the backend. The buyer's reply must then show in
 * the open chat without a notification. Another test expects the chat of order PO201506170016 to
 * hide its input area. The third test sends a picked photo that the buyer downloads by URL. The
 * buyer then uploads and sends a voice clip, which the app must save locally.
 */
package com.pridanor.mt.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.AppRun;
import com.pridanor.mt.R;
import com.pridanor.mt.common.entity.DGMessage;
import com.pridanor.mt.common.utils.FileUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.BackendServer;

/** Jobs 2 and 3: the supplier (the app) and the buyer (another phone) chat about an order. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderChatTest {

	private static final String ORDER = "PO201506170014";

	private BackendServer server;
	private XmppServer xmpp;
	private Im.Phone buyer;

	@Before
	public void setUp() throws Exception {
		server = AppRun.startServer();
		xmpp = XmppServer.start(server);
		Im.login(server, "10002");
		// The phone connects in setUp, so its collector is listening before any test sends.
		buyer = new Im.Phone(server, "10001");
	}

	@After
	public void tearDown() {
		Im.end();
		buyer.close();
		xmpp.stop();
		server.stop();
	}

	@Test
	public void textGoesToTheBuyerIsSavedAndTheReplyShowsInTheOpenChat() {
		// The chat opens for a message from the buyer, with the app's user as owner.
		Activity chat = Im.openChat(Im.chat(server, "10001", "10002", ORDER, "When do you ship?"), "10002");
		AppRun.idle(4000);
		EditText input = (EditText) chat.findViewById(R.id.etv_message_chat_content);
		input.setText("Tomorrow morning.");
		chat.findViewById(R.id.btn_message_chat_send).performClick();
		AppRun.idle(2000);

		// receive waits up to 5000 ms and parses the body JSON back into a DGMessage.
		DGMessage got = buyer.receive(5000);
		assertEquals("Tomorrow morning.", got.content);
		assertEquals("10002", got.sendAccount.account);
		assertEquals(ORDER, got.order.orderNo);
		assertEquals("", input.getText().toString());
		// The saved chat's content field holds the message's JSON, so the text is read one level
		// down.
		JSONObject saved = server.find("chats", c -> "10001".equals(c.getJSONObject("receiveAccount").getString("account"))).get(0);
		assertEquals("Tomorrow morning.", JSON.parseObject(saved.getString("content")).getString("content"));

		buyer.send(Im.chat(server, "10001", "10002", ORDER, "Fine."));
		AppRun.idle(2000);
		// The app's own message shows on the right (">") and the buyer's reply on the left ("<"),
		// in that order.
		assertEquals("[> Tomorrow morning., < Fine.]", Im.rows((ListView) chat.findViewById(R.id.lv_message_chat_infos)).toString());
		// No notification is posted while the chat is open.
		assertTrue(shadowOf((NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void finishedOrderChatIsReadOnly() {
		Activity chat = Im.openChat(Im.chat(server, "10001", "10002", "PO201506170016", "Thanks."), "10002");
		// Checked straight after opening, with no idle.
		assertEquals(View.GONE, chat.findViewById(R.id.ll_message_chat_input_area).getVisibility());
	}

	@Test
	public void photoIsUploadedForTheBuyerAndTheBuyersVoiceIsDownloaded() throws Exception {
		Activity chat = Im.openChat(Im.chat(server, "10001", "10002", ORDER, "Photo please."), "10002");
		AppRun.idle(4000);
		File photo = new File(FileUtil.getSDPath(), "casting.jpg");
		// An 8×8 JPEG is written to the SD path, and its bytes are kept to compare with the
		// download.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		byte[] jpeg = Files.readAllBytes(photo.toPath());
		chat.findViewById(R.id.btn_message_chat_photo).performClick();
		// The photo button starts a picker for a result; receiveResult returns the file's URI as
		// the picked image.
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		AppRun.idle(4000);

		DGMessage got = buyer.receive(5000);
		assertEquals(Integer.valueOf(3022), got.fileType);
		// Fetching the sent URL must return the exact bytes of the photo.
		assertArrayEquals(jpeg, get(got.htmlpath));

		byte[] voice = "voice clip".getBytes("UTF-8");
		DGMessage clip = Im.chat(server, "10001", "10002", ORDER, null);
		clip.fileType = 3027;
		clip.path = "/sdcard/pridanor/im/IM_RecordList/tmp_record_1.mp3";
		clip.htmlpath = upload("tmp_record_1.mp3", voice);
		// content is cleared before being rebuilt as the clip's own JSON, so the body carries
		// fileType, path and htmlpath without a nested older body.
		clip.content = null;
		clip.content = JSON.toJSONString(clip);
		buyer.send(clip);
		AppRun.idle(3000);
		// The app must have downloaded the clip to the local path that getLocalPath derives from
		// clip.path.
		assertArrayEquals(voice, Files.readAllBytes(new File(DGMessage.getLocalPath(clip.path)).toPath()));
		// Both file messages render as file rows, with the photo on the right and the clip on the
		// left.
		assertEquals("[> file, < file]", Im.rows((ListView) chat.findViewById(R.id.lv_message_chat_infos)).toString());
	}

	/** What the buyer's phone uploads: common/fileUpload, as FileUploadTask posts it; returns its URL. */
	private String upload(String name, byte[] bytes) throws Exception {
		// The raw bytes are posted with the name as a query parameter, and the reply's
		// data.drawingUrl is the file's URL.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/pridanor/common/fileUpload?name=" + name).openConnection();
		// Turning on output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(bytes);
		}
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getString("drawingUrl");
		}
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
