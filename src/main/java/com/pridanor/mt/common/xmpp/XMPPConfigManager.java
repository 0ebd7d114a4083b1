/*
 * Sets up Smack for this app. configure maps element-name and namespace pairs to parsers on a
 * ProviderManager, so that incoming IQs and packet extensions arrive as typed objects.
 * initFeatures adds the multi-user chat and data form features to one connection's service
 * discovery. configure has to run before the packets it should parse arrive; initFeatures works
 * per connection.
 */
package com.pridanor.mt.common.xmpp;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider;
import org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;
import org.jivesoftware.smackx.group.packet.GroupMemberExtensionMessage;
import org.jivesoftware.smackx.group.packet.GroupMemberIQPacket;
import org.jivesoftware.smackx.group.packet.GroupPacket;
import org.jivesoftware.smackx.group.parser.GroupMemberExtensionProvider;
import org.jivesoftware.smackx.group.parser.GroupMemberPacketProvider;
import org.jivesoftware.smackx.group.parser.GroupPacketProvider;
import org.jivesoftware.smackx.packet.QueryQunGroup;
import org.jivesoftware.smackx.provider.AccountInfoProvider;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.provider.QueryQunProvider;
import org.jivesoftware.smackx.provider.StreamInitiationProvider;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.jivesoftware.smackx.search.UserSearch;

/**
 * XMPP 协议配置。
 * <p>
 * 注册本应用的解析器和它所用到的 smackx 标准解析器，并声明客户端支持的功能。
 * </p>
 */
public class XMPPConfigManager {

    /**
     * Registers the providers. A later registration of the same element name and namespace
     * replaces the earlier one, so calling this on every connection open is harmless.
     */
    public static void configure(ProviderManager pm) {
        // 本应用的扩展
        pm.addIQProvider("cmd", "isoftstone:imam:cmd", new AccountInfoProvider());
        // Several providers here share the element name "query"; only the namespace decides which
        // parser handles a given packet.
        pm.addIQProvider("query", QueryQunGroup.NAMESPACE, new QueryQunProvider());
        // The key comes from the packet class constants, so the parser follows those classes if
        // their element or namespace changes.
        pm.addIQProvider(GroupPacket.NODENAME, GroupPacket.NAMESPACE, new GroupPacketProvider());
        pm.addIQProvider(GroupMemberIQPacket.NODENAME, GroupMemberIQPacket.NAMESPACE,
                new GroupMemberPacketProvider());
        // Registered as an extension rather than an IQ because this element travels inside a
        // message.
        pm.addExtensionProvider(GroupMemberExtensionMessage.NODENAME, GroupMemberExtensionMessage.NAMESPACE,
                new GroupMemberExtensionProvider());

        // 数据表单、搜索
        pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
        // Parses user search forms and results under jabber:iq:search.
        pm.addIQProvider("query", "jabber:iq:search", new UserSearch.Provider());

        // 服务发现
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
        // disco#info answers with an entity's features and disco#items with its child entities;
        // each namespace needs its own parser.
        pm.addIQProvider("query", "http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());

        // 群聊
        pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
        // The admin and owner namespaces carry room member and room configuration queries, with
        // separate parsers for each.
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
        pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());

        // 头像
        pm.addIQProvider("vCard", "vcard-temp", new VCardProvider());

        // 文件传输
        pm.addIQProvider("si", "http://jabber.org/protocol/si", new StreamInitiationProvider());
        // SOCKS5 bytestream negotiation for file transfer, under the same "query" element name.
        pm.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());
        pm.addIQProvider("open", "http://jabber.org/protocol/ibb", new OpenIQProvider());
        pm.addIQProvider("data", "http://jabber.org/protocol/ibb", new DataPacketProvider());
        pm.addIQProvider("close", "http://jabber.org/protocol/ibb", new CloseIQProvider());
        // In-band data can come as an IQ or inside a message, so the same parser class is
        // registered both ways.
        pm.addExtensionProvider("data", "http://jabber.org/protocol/ibb", new DataPacketProvider());
    }

    /**
     * Announces the room and data form features on the connection's service discovery manager,
     * next to those that XMPPConnectionManager and the file transfer negotiator add.
     */
    public static void initFeatures(XMPPConnection connection) {
        // A null result means no manager is tied to this connection yet, so one is created for it.
        ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
        if (sdm == null) {
            sdm = new ServiceDiscoveryManager(connection);
        }
        String[] features = { "http://jabber.org/protocol/muc", "jabber:x:data" };
        for (String feature : features) {
            // Checking first means a repeated call for the same connection leaves each feature
            // listed once.
            if (!sdm.includesFeature(feature)) {
                sdm.addFeature(feature);
            }
        }
    }
}
