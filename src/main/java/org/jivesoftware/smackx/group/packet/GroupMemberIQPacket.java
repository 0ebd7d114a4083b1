/*
 * Builds and serializes IQ packets that ask for a group's member list, kick members or leave a
 * group. Each packet carries a g child element in the members namespace. The static builders set
 * the IQ type, the command and the member list, and getChildElementXML renders whichever of these
 * is set. GroupMemberPacketProvider fills the same fields when such an IQ is parsed. CommandType
 * holds the command words, and fromString maps incoming text back to those shared instances.
 */
package org.jivesoftware.smackx.group.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.group.Member;

/**
 * IQ packet implementation for group member info.
 */
public class GroupMemberIQPacket extends IQ {

    public static final String NODENAME  = "g";

    public static final String NAMESPACE = "http://isoftstone.com/protocol/group#members";

    /**
     * Rendered as the type attribute of the g element; when null, the attribute is left out.
     */
    private CommandType    commandType;

    /**
     * Null means no members element is written, while an empty list still writes an empty members
     * element, which the list request relies on.
     */
    private List<Member> members = null;

    /**
     * Get the child element XML for inner query .
     * 
     * @return XML string.
     */
    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();

        buf.append("<").append(NODENAME);
        buf.append("  xmlns=\"").append(NAMESPACE).append("\"");
        if (commandType != null) {
            buf.append("  type=\"").append(commandType).append("\"");
        }
        buf.append(">");

        if (members != null) {
            buf.append("<members>");
            // Only the jid of each member is written; a name or any other field set on a Member is
            // not sent.
            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                buf.append("<member  jid=\"").append(member.getJid()).append("\" />");
            }
            buf.append("</members>");
        }
        buf.append("</").append(NODENAME).append(">");
        return buf.toString();
    }

    /**
     * Get member list of group.
     * 
     * @return
     */
    public static GroupMemberIQPacket buildGetMemberListPacket() {
        GroupMemberIQPacket gp = new GroupMemberIQPacket();
        gp.setType(IQ.Type.GET);
        // An empty list, not null, so the child element is a g element holding an empty members
        // element, with no type attribute since no command is set.
        gp.setMembers(new ArrayList<Member>());
        return gp;
    }

    /**
     * Kick members
     * 
     * @param members
     * @return
     */
    public static GroupMemberIQPacket buildKickMembersPacket(List<Member> members) {
        GroupMemberIQPacket gp = new GroupMemberIQPacket();
        gp.setType(IQ.Type.SET);
        // With two members the result is a g element of type kick wrapping a members element with
        // two member elements, one jid each, in list order.
        gp.setCommandType(CommandType.KICK);
        gp.setMembers(members);
        return gp;
    }

    /**
     * exit group
     * 
     * @return
     */
    public static GroupMemberIQPacket buildExitGroupPacket() {
        GroupMemberIQPacket gp = new GroupMemberIQPacket();
        gp.setType(IQ.Type.SET);
        // No members are set, so only a bare g element of type exit is written.
        gp.setCommandType(CommandType.EXIT);
        return gp;
    }

    /**
     * Prints to standard output the XML of a list request, a kick of two members and an exit
     * request.
     */
    public static void main(String[] args) {
        GroupMemberIQPacket gp = buildGetMemberListPacket();
        System.out.println(gp.toXML());

        List<Member> members = new ArrayList<Member>();
        Member m1 = new Member();
        m1.setJid("1111@test.example");
        Member m2 = new Member();
        m2.setJid("2222@test.example");
        members.add(m1);
        members.add(m2);
        gp = GroupMemberIQPacket.buildKickMembersPacket(members);
        System.out.println(gp.toXML());

        gp = GroupMemberIQPacket.buildExitGroupPacket();
        System.out.println(gp.toXML());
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

    public static class CommandType {

        public static final CommandType KICK  = new CommandType("kick");

        public static final CommandType EXIT  = new CommandType("exit");

        public static final CommandType NONE  = new CommandType("none");

        /**
         * Lowercases first, so Kick and KICK both match kick; null gives null and any other word
         * gives NONE rather than failing.
         */
        public static CommandType fromString(String type) {
            if (type == null) {
                return null;
            }
            type = type.toLowerCase();

            if (KICK.toString().equals(type)) {
                return KICK;
            }
            else if (EXIT.toString().equals(type)) {
                return EXIT;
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
