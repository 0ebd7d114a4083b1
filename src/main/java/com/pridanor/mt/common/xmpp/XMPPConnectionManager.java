package com.pridanor.mt.common.xmpp;

import com.pridanor.mt.common.xmpp.config.Configurations;
import com.pridanor.ua.common.utils.log.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.filetransfer.FileTransferManager;
import org.jivesoftware.smackx.filetransfer.FileTransferNegotiator;

/**
 * XMPP 连接管理器。
 * <p>
 * 主要负责连接打开、连接关闭、连接状态判断等管理工作
 * </p>
 * 
 */
public class XMPPConnectionManager {

    private static final String TAG = XMPPConnectionManager.class.getSimpleName();

    /**
     * These are read once at class load. A missing or non-numeric port makes class initialisation
     * fail with NumberFormatException, so no method here becomes usable.
     */
    private static final String IP = Configurations.get("im.xmpp.ip");
    private static final int PORT = Integer.parseInt(Configurations.get("im.xmpp.port"));
    private static final String SERVER_NAME = Configurations.get("im.xmpp.user");
    public static final String CHAT_NAME = Configurations.get("im.xmpp.chat");

    /**
     * Suffixes appended to a node to form a JID, e.g. "user1" + USER_SERVER_NAME gives "user1@"
     * followed by the configured user domain.
     */
    public static final String CHAT_SERVER_NAME = "@" + CHAT_NAME;
    public static final String USER_SERVER_NAME = "@" + SERVER_NAME;
    /**
     * One connection is shared by the whole process. disconnect() nulls it and connect() builds a
     * new one.
     */
    private static XMPPConnection connection;
    private static FileTransferManager fileTransferManager;
    /**
     * Smack 3.2.1's Roster keeps no offline messages. This listener, added when a connection opens
     * (before login), keeps its messages and presences for XMPPAccountManager's getOffline* readers
     * until removeOfflineMessageListener; the next open starts a new list.
     */
    private static final List<Packet> offlineMessages = new CopyOnWriteArrayList<Packet>();
    private static final PacketListener offlineListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            offlineMessages.add(packet);
        }
    };

    /**
     * XMPP 连接对象获取。
     * 
     * @return XMPPConnection XMPP连接对象
     */
    public static XMPPConnection getXMPPConnection() {
        return connection;
    }

    public static boolean isXMPPConnectioned() {
        return connection != null && connection.isConnected();
    }

    public static FileTransferManager getFileTransferManager() {
        return fileTransferManager;
    }

    protected static List<Packet> getOfflineMessageList() {
        return offlineMessages;
    }

    protected static void removeOfflineMessageListener(XMPPConnection connection) {
        connection.removePacketListener(offlineListener);
    }

    /**
     * 连接到Jivesoftware 连接。
     * <p>
     * 没有连接或连接已断开时重新打开连接
     * </p>
     * 
     * @throws XMPPException
     */
    protected static void connect() throws XMPPException {
        // Does nothing while connected. A dropped connection is torn down first, then a new
        // connection object replaces it.
        if (connection == null) {
            openConnection();
        } else {
            if (!connection.isConnected()) {
                disconnect();
                openConnection();
            }
        }
    }

    /**
     * XMPPConnection 打开
     * <p>
     * 具体为ConnectionConfiguration类配置连接信息，获取XMPPConnection，连接connection
     * </p>
     * 
     * @throws XMPPException
     */
    protected static void openConnection() throws XMPPException {
        // ConnectionConfiguration类配置连接信息
        LogUtil.d(TAG, "openConnection() ip:", IP, " , port:" + PORT);
        // Smack 3.2.1's default debuggers are Swing windows, which Android lacks: its console one prints the stanzas.
        System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        // Stays on: with it off, an offline message that arrives while IMListener hands over from the
        // offline list to the live listener is stored twice or not at all (ImServiceTest).
        Connection.DEBUG_ENABLED = true;
        ConnectionConfiguration connectionConfig = new ConnectionConfiguration(IP, PORT, SERVER_NAME);
        connectionConfig.setReconnectionAllowed(true); // 连接的稳定性
        // Connecting fails if the server does not offer TLS.
        connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        // Login itself sends an available presence, before doLogin's own setStatus call.
        connectionConfig.setSendPresence(true); // 登录时发送在线状态
        connectionConfig.setSASLAuthenticationEnabled(true); // 是否启用安全验证
        // 获取XMPPConnection
        connection = new XMPPConnection(connectionConfig);
        // Listeners, discovery features and the file transfer manager are bound to this connection
        // object, so they are set up after it is created and connected.
        connection.connect();// 连接服务器
        offlineMessages.clear();
        connection.addPacketListener(offlineListener,
                new OrFilter(new PacketTypeFilter(Message.class), new PacketTypeFilter(Presence.class)));
        registListener();
        XMPPConfigManager.configure(ProviderManager.getInstance());
        XMPPConfigManager.initFeatures(connection);
    }

    /**
     * 注册监听。
     * 
     * <p>
     * 注册XMPPConnection连接状态监听，和文件传输管理监听。
     * </p>
     */
    private static void registListener() {
        registConnectionListener();
        registFileTransferListener();
    }

    /**
     * 注册连接状态监听。
     * 
     */
    private static void registConnectionListener() {
        try {
            connection.addConnectionListener(new XMPPConnectionCallback());
        } catch (Exception e) {
            LogUtil.e(TAG, "registConnectionListener 失败");
        }
    }

    /**
     * 注册文件传输监听。
     * 
     */
    private static void registFileTransferListener() {
        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);

        // An existing discovery manager for this connection is reused; a new one is created only
        // if absent.
        if (sdm == null) {
            sdm = new ServiceDiscoveryManager(connection);
        }

        sdm.addFeature("http://jabber.org/protocol/disco#info");
        sdm.addFeature("jabber:iq:privacy");

        // 创建文件传输管理器
        FileTransferNegotiator.setServiceEnabled(connection, true);
        // Replaced on every open. disconnect() does not clear it, so it can still refer to a
        // closed connection.
        fileTransferManager = new FileTransferManager(connection);
    }

    /**
     * 关闭连接。
     * 
     */
    protected static void disconnect() {
        if (null != connection) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                LogUtil.e(TAG, e, e.getMessage());
            } finally {
                // Cleared in finally, so a failed disconnect still forces the next connect() to
                // open a fresh connection.
                connection = null;
            }
        }
    }

    protected static String getServiceName() {
        return connection == null ? null : connection.getServiceName();
    }

    /**
     * These callbacks only log. Smack's automatic reconnection does not touch the static
     * connection field.
     */
    static class XMPPConnectionCallback implements ConnectionListener {

        @Override
        public void connectionClosed() {
            LogUtil.d(TAG, "XMPPConnection 正常关闭...");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            LogUtil.d(TAG, "XMPPConnection 异常关闭...");
        }

        @Override
        public void reconnectingIn(int seconds) {
            LogUtil.d(TAG, "XMPPConnection 重新连接...");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            LogUtil.d(TAG, "XMPPConnection 重新连接失败...");
        }

        @Override
        public void reconnectionSuccessful() {
            LogUtil.d(TAG, "XMPPConnection 重新连接成功...");
        }
    }

}
