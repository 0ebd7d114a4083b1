/*
 * Builds and serializes IQ packets for creating a group and for asking for the user's group list,
 * in the group namespace. buildCreateGroupPacket checks the group before wrapping it in a SET with
 * the create command. buildGroupListPacket marks a GET with an empty groups list.
 * getChildElementXML turns whichever fields are set into the g child element. When such an IQ
 * arrives, GroupPacketProvider fills the same fields, putting a created group in group and listed
 * groups in groups.
 */
package org.jivesoftware.smackx.group.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.group.Group;

/**
 * IQ packet implementation for group info.
 */
public class GroupPacket extends IQ {

    public static final String NODENAME  = "g";

    public static final String NAMESPACE = "http://isoftstone.com/protocol/group";

    /**
     * Null leaves the type attribute off the g element.
     */
    private CommandType        commandType;

    /**
     * On requests this is the group to create; on parsed replies of type created it is the group
     * the server returned.
     */
    private Group              group;

    /**
     * Any non-null list, even an empty one, only produces an empty groups marker; its contents are
     * never serialized.
     */
    private List<Group>        groups;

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

        if (group != null) {
            // Name, description and company are free text and go through XML escaping. The name is
            // required here, which is why buildCreateGroupPacket refuses a group without one.
            buf.append("<group  ").append("name=\"").append(StringUtils.escapeForXML(group.getName())).append("\"");
            if (group.getDesc() != null) {
                buf.append("  desc=\"").append(StringUtils.escapeForXML(group.getDesc())).append("\"");
            }
            // getType must not be null at this point. Its text is lowercased, mirroring the
            // parser, which uppercases the attribute on the way back in.
            buf.append("  type=\"").append(group.getType().toString().toLowerCase()).append("\"");
            if (group.getCompany() != null) {
                buf.append("  company=\"").append(StringUtils.escapeForXML(group.getCompany())).append("\"");
            }
            buf.append("/>");
        }

        if (groups != null) {
            // Written as an empty element whatever the list holds, so it asks for the list rather
            // than sending one.
            buf.append("<groups/>");
        }

        buf.append("</").append(NODENAME).append(">");
        return buf.toString();
    }

    /**
     * Get a group packet.
     * 
     * @param group all properties of group
     * @return GroupPacket
     * @throws XMPPException
     */
    public static GroupPacket buildCreateGroupPacket(Group group) throws XMPPException {
        // Name and type are required because getChildElementXML writes both unconditionally;
        // description and company are optional.
        if (group == null || group.getName() == null || group.getType() == null) {
            throw new XMPPException("miss groupPacket  properties");
        }
        GroupPacket gp = new GroupPacket();
        gp.setType(IQ.Type.SET);
        gp.setGroup(group);
        gp.setCommandType(CommandType.CTEATE);
        return gp;
    }

    /**
     * Get the packet for group list of user.
     * 
     * @return
     */
    public static GroupPacket buildGroupListPacket() {
        GroupPacket gp = new GroupPacket();
        gp.setType(IQ.Type.GET);
        // The empty list only switches on the groups marker in the child element.
        gp.setGroups(new ArrayList<Group>());
        return gp;
    }

    public static class CommandType {

        public static final CommandType CTEATE  = new CommandType("create");

        public static final CommandType CTEATED = new CommandType("created");

        /**
         * Lowercases before matching. Unlike the member command types there is no fallback, so a
         * null or unknown word gives null and the type attribute is then omitted on output.
         */
        public static CommandType fromString(String type) {
            if (type == null) {
                return null;
            }
            type = type.toLowerCase();
            if (CTEATE.toString().equals(type)) {
                return CTEATE;
            }
            else if (CTEATED.toString().equals(type)) {
                return CTEATED;
            }
            else {
                return null;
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
     * @return the group
     */
    public Group getGroup() {
        return group;
    }

    /**
     * @param group the group to set
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    /**
     * @return the groups
     */
    public List<Group> getGroups() {
        return groups;
    }

    /**
     * @param groups the groups to set
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
