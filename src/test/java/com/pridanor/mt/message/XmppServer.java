package com.pridanor.mt.message;

import com.alibaba.fastjson.JSONObject;
import com.pridanor.mt.common.utils.Base64;
import com.pridanor.mt.common.utils.DigestUtil;
import com.pridanor.mt.common.xmpp.config.Configurations;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

import stubs.server.BackendServer;

/**
 * The XMPP server of the tests: Apache Vysper on the host, port and domain that
 * assets/im.properties names. Its accounts are the backend replacement's users: the node is
 * Account.id, the password the one LoginActivity caches and MsgCenter/IMService log in with
 * (Base64 of the MD5 of the MD5 hex that the server keeps). TLS (which the app requires) uses
 * src/test/resources/xmpp/server.jks; the app's Smack checks the server certificate against
 * java.home/lib/security/cacerts, so while the server runs java.home names a folder under
 * target/ whose cacerts holds that certificate. Roster, presence, chat routing and offline
 * storage are Vysper's own. Tests that use it run with @ConscryptMode(OFF): over Robolectric's
 * Conscrypt provider, Smack 3.2.1's STARTTLS handshake ends with no answer to the new stream.
 */
public final class XmppServer {

	private static final String KEYSTORE_PASSWORD = "vysper-test";

	private final XMPPServer server;
	private final String javaHome = System.getProperty("java.home");

	private XmppServer(XMPPServer server) {
		this.server = server;
	}

	public static XmppServer start(final BackendServer backend) {
		try {
			Accounts accounts = new Accounts(backend);
			OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
			registry.add(accounts);
			registry.add(new MemoryRosterManager());
			registry.add(new MemoryOfflineStorageProvider());
			XMPPServer server = new XMPPServer(Configurations.get("im.xmpp.user"));
			server.setStorageProviderRegistry(registry);
			server.addEndpoint(new LoopbackEndpoint(Integer.parseInt(Configurations.get("im.xmpp.port"))));
			server.setTLSCertificateInfo(XmppServer.class.getResourceAsStream("/xmpp/server.jks"), KEYSTORE_PASSWORD);
			XmppServer xmpp = new XmppServer(server);
			System.setProperty("java.home", trustHome().getAbsolutePath());
			try {
				server.start();
			} catch (Exception e) {
				System.setProperty("java.home", xmpp.javaHome);
				throw e;
			}
			warmUp(backend);
			return xmpp;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The app's login as the first STARTTLS session of a new sandbox may get no answer to the
	 * stream after the handshake (seen after other test classes had run); a plain client session,
	 * tried up to three times, is that first session instead.
	 */
	private static void warmUp(BackendServer backend) {
		for (int i = 0; i < 3; i++) {
			try {
				new Im.Phone(backend, "10001").close();
				return;
			} catch (Exception e) {
				// no answer: the next try
			}
		}
	}

	public void stop() {
		server.stop();
		System.setProperty("java.home", javaHome);
	}

	/** target/xmpp-home, whose lib/security/cacerts (password changeit) trusts the server's certificate. */
	private static File trustHome() throws Exception {
		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = XmppServer.class.getResourceAsStream("/xmpp/server.jks")) {
			keys.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyStore trust = KeyStore.getInstance("JKS");
		trust.load(null, null);
		trust.setCertificateEntry("xmpp", keys.getCertificate("localhost"));
		File home = new File("target/xmpp-home");
		File cacerts = new File(home, "lib/security/cacerts");
		cacerts.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(cacerts)) {
			trust.store(out, "changeit".toCharArray());
		}
		return home;
	}

	/** The XMPP password of a user of the backend replacement, as LoginActivity caches it. */
	public static String password(JSONObject user) {
		return Base64.encodeBytes(DigestUtil.md5(user.getString("password")));
	}

	/** Users and passwords read from the backend replacement at each login. */
	static final class Accounts implements UserAuthorization, AccountManagement {
		private final BackendServer backend;

		Accounts(BackendServer backend) {
			this.backend = backend;
		}

		private JSONObject user(String jid) {
			return backend.get("users", jid.split("@")[0]);
		}

		@Override
		public boolean verifyCredentials(Entity jid, String password, Object credentials) {
			return verifyCredentials(jid.getBareJID().getFullQualifiedName(), password, credentials);
		}

		@Override
		public boolean verifyCredentials(String username, String password, Object credentials) {
			JSONObject user = user(username);
			return user != null && password(user).equals(password);
		}

		@Override
		public boolean verifyAccountExists(Entity jid) {
			return user(jid.getFullQualifiedName()) != null;
		}

		@Override
		public void addUser(Entity username, String password) {
			throw new UnsupportedOperationException("accounts are the backend's users");
		}

		@Override
		public void changePassword(Entity username, String password) {
			throw new UnsupportedOperationException("accounts are the backend's users");
		}
	}

	/** Vysper's TCP endpoint, bound to the loopback address alone. */
	static final class LoopbackEndpoint implements Endpoint {
		private final int port;
		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		LoopbackEndpoint(int port) {
			this.port = port;
		}

		@Override
		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		@Override
		public void start() throws java.io.IOException {
			acceptor = new NioSocketAcceptor();
			acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter();
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		}

		@Override
		public void stop() {
			acceptor.unbind();
			acceptor.dispose();
		}
	}
}
