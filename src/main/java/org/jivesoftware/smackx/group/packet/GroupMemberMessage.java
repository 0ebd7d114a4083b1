/*
 * Message subclass that carries a GroupMemberExtensionMessage for member events such as
 * invitations, declines and approvals. Each static builder creates a headline message, fills a new
 * extension with the command and its data, and attaches it. The copying constructor rewraps an
 * already received Message so its extension can be read through getExtension.
 */
package org.jivesoftware.smackx.group.packet;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.group.Member;

/**
 * A message carrying a group member extension (invite, decline, approve).
 */
public class GroupMemberMessage extends Message {

    public GroupMemberMessage() {
        super();
        // Builder-made messages go out as headline type, while the copying constructor takes the
        // source's type instead.
        setType(Type.headline);
    }

    public GroupMemberMessage(Message message) {
        super();
        setFrom(message.getFrom());
        setTo(message.getTo());
        setPacketID(message.getPacketID());
        setType(message.getType());
        // Looks the extension up by element name and namespace and attaches that same object to
        // the new message.
        addExtension(message.getExtension(GroupMemberExtensionMessage.NODENAME,
                GroupMemberExtensionMessage.NAMESPACE));
    }

    public GroupMemberExtensionMessage getExtension() {
        // Finds the extension by namespace alone and casts it, so it assumes any extension in this
        // namespace is a GroupMemberExtensionMessage.
        return (GroupMemberExtensionMessage) super.getExtension(GroupMemberExtensionMessage.NAMESPACE);
    }

    public static GroupMemberMessage buildInviteMessage(List<Member> members, String reason) {
        GroupMemberMessage messae = new GroupMemberMessage();

        GroupMemberExtensionMessage extensionMessage = new GroupMemberExtensionMessage();
        extensionMessage.setReason(reason);
        extensionMessage.setCommandType(GroupMemberExtensionMessage.CommandType.INVITE);
        extensionMessage.setMembers(members);

        messae.addExtension(extensionMessage);
        return messae;
    }

    /**
     * A decline names the operator rather than a member list; the reason is escaped when the
     * extension is serialized.
     */
    public static GroupMemberMessage buildDeclineMessage(Member operator, String reason) {
        GroupMemberMessage messae = new GroupMemberMessage();

        GroupMemberExtensionMessage extensionMessage = new GroupMemberExtensionMessage();
        extensionMessage.setReason(reason);
        extensionMessage.setCommandType(GroupMemberExtensionMessage.CommandType.DECLINE);
        extensionMessage.setOperator(operator);

        messae.addExtension(extensionMessage);
        return messae;
    }

    /**
     * Approvals carry no reason, so no reason element is written.
     */
    public static GroupMemberMessage buildApprovedMessage(Member operator) {
        GroupMemberMessage messae = new GroupMemberMessage();

        GroupMemberExtensionMessage extensionMessage = new GroupMemberExtensionMessage();
        extensionMessage.setCommandType(GroupMemberExtensionMessage.CommandType.APPROVE);
        extensionMessage.setOperator(operator);

        messae.addExtension(extensionMessage);
        return messae;
    }
}
