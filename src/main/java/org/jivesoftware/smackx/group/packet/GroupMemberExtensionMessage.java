package org.jivesoftware.smackx.group.packet;

import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.group.Member;

/**
 * A group packet extension represents additional information(command ,
 * members, reason, operator) in packet.
 */
public class GroupMemberExtensionMessage implements PacketExtension {

    /**
     * The element name and namespace together identify this extension. GroupMemberMessage finds it
     * by this pair, and GroupMemberIQPacket uses the same pair for its child element.
     */
    public static final String NODENAME  = "g";

    public static final String NAMESPACE = "http://isoftstone.com/protocol/group#members";

    private CommandType        commandType;

    private List<Member>       members;

    private Member             operator;

    private String             reason;

    /**
     * Get the XML element name of the group extension sub-packet.
     * 
     * @return the XML element name of the group extension sub-packet.
     */
    public String getElementName() {
        return NODENAME;
    }

    /**
     * Get the XML namespace of the group extension sub-packet.
     * 
     * @return the XML namespace of the group extension sub-packet.
     */
    public String getNamespace() {
        return NAMESPACE;
    }

    /**
     * Returns the XML representation of the extension.
     * 
     * @return the XML string.
     */
    public String toXML() {
        // Parts are written in a fixed order: members, then reason, then operator. Each part
        // appears only when its field is non-null, so an empty members list gives an empty members
        // element and a null list gives none.
        StringBuilder buf = new StringBuilder();

        buf.append("<").append(NODENAME);
        buf.append("  xmlns=\"").append(NAMESPACE).append("\"");
        if (commandType != null) {
            // The command type prints through toString, i.e. its lowercase value such as "invite".
            buf.append("  type=\"").append(commandType).append("\"");
        }
        buf.append(">");

        if (members != null) {
            buf.append("<members>");
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                buf.append("<member  jid=\"").append(member.getJid()).append("\" />");
            }
            buf.append("</members>");
        }
        if (reason != null) {
            // The reason is free text, so it is escaped before it goes into the element body.
            buf.append("<reason>").append(StringUtils.escapeForXML(reason)).append("</reason>");
        }
        if (operator != null) {
            buf.append("<operator").append("  jid=\"").append(operator.getJid()).append("\"").append("/>");
        }
        buf.append("</").append(NODENAME).append(">");

        return buf.toString();
    }

    /**
     * @return the commandType
     */
    public CommandType getCommandType() {
        return commandType;
    }

    /**
     * @param commandType the commandType to set
     */
    public void setCommandType(CommandType commandType) {
        this.commandType = commandType;
    }

    /**
     * @return the operator
     */
    public Member getOperator() {
        return operator;
    }

    /**
     * @param operator the operator to set
     */
    public void setOperator(Member operator) {
        this.operator = operator;
    }

    /**
     * @return the reason
     */
    public String getReason() {
        return reason;
    }

    /**
     * @param reason the reason to set
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * @return the members
     */
    public List<Member> getMembers() {
        return members;
    }

    /**
     * @param members the members to set
     */
    public void setMembers(List<Member> members) {
        this.members = members;
    }

    /**
     * Values exist only as these static instances, so values returned by fromString can be
     * compared with ==.
     */
    public static class CommandType {

        public static final CommandType INVITE   = new CommandType("invite");

        public static final CommandType INVITED  = new CommandType("invited");

        public static final CommandType KICKED   = new CommandType("kicked");

        public static final CommandType EXITED   = new CommandType("exited");

        public static final CommandType DECLINE  = new CommandType("decline");

        public static final CommandType APPROVE  = new CommandType("approve");

        public static final CommandType NONE     = new CommandType("none");

        /**
         * Matching ignores the case of the input. Null input gives null, and any unrecognised
         * string gives NONE rather than null. For example, "Kicked" gives KICKED and "join" gives
         * NONE.
         */
        public static CommandType fromString(String type) {
            if (type == null) {
                return null;
            }
            type = type.toLowerCase();
            if (INVITE.toString().equals(type)) {
                return INVITE;
            }
            else if (INVITED.toString().equals(type)) {
                return INVITED;
            }
            else if (KICKED.toString().equals(type)) {
                return KICKED;
            }
            else if (EXITED.toString().equals(type)) {
                return EXITED;
            }
            else if (DECLINE.toString().equals(type)) {
                return DECLINE;
            }
            else if (APPROVE.toString().equals(type)) {
                return APPROVE;
            }
            else {
                return NONE;
            }
        }

        private String value;

        private CommandType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
