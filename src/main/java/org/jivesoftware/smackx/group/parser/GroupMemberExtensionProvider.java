/*
 * Parses a g packet extension into a GroupMemberExtensionMessage by walking pull-parser events
 * until the closing g tag. The command type comes from the opening tag, and each member element
 * adds a Member to a list. A reason element's text becomes the reason, and an operator element
 * becomes the operator. The member list is set at the end, so a parsed extension always has a
 * non-null, possibly empty list.
 */
package org.jivesoftware.smackx.group.parser;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smackx.group.Member;
import org.jivesoftware.smackx.group.packet.GroupMemberExtensionMessage;
import org.xmlpull.v1.XmlPullParser;

/**
 * GroupMemberExtension Parser
 */
public class GroupMemberExtensionProvider implements PacketExtensionProvider {

    @Override
    public GroupMemberExtensionMessage parseExtension(XmlPullParser parser) throws Exception {
        GroupMemberExtensionMessage extPacket = new GroupMemberExtensionMessage();
        List<Member> members = new ArrayList<Member>();

        boolean done = false;

        // Read before the first next() call, while the parser still sits on the opening g tag. An
        // unknown type maps to NONE and a missing one to null.
        String commandType = parser.getAttributeValue("", "type");
        extPacket.setCommandType(GroupMemberExtensionMessage.CommandType.fromString(commandType));

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // Members are matched by element name wherever they appear; the enclosing members
                // element itself is skipped.
                if (parser.getName().equals("member")) {
                    Member member = new Member();
                    member.setJid(parser.getAttributeValue("", "jid"));
                    member.setName(parser.getAttributeValue("", "name"));
                    member.setAvator(parser.getAttributeValue("", "avator"));
                    members.add(member);
                }
                else if (parser.getName().equals("reason")) {
                    // Only a text event directly after the start tag is taken, so an empty reason
                    // element leaves the reason null.
                    if (parser.next() == XmlPullParser.TEXT) {
                        String value = parser.getText();
                        extPacket.setReason(value);
                    }
                }
                else if (parser.getName().equals("operator")) {
                    Member member = new Member();
                    member.setJid(parser.getAttributeValue("", "jid"));
                    member.setName(parser.getAttributeValue("", "name"));
                    member.setAvator(parser.getAttributeValue("", "avator"));
                    extPacket.setOperator(member);
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                // Stops on the first closing tag named g, leaving the parser on that tag for the
                // caller.
                if (parser.getName().equals("g")) {
                    done = true;
                }
            }
        }
        extPacket.setMembers(members);
        return extPacket;
    }
}
