/*
 * Parses a member IQ child element into a GroupMemberIQPacket. It reads the command type from the
 * opening g tag and collects one Member per member element until the closing g tag. Unlike the
 * extension parser it also reads company and role, and it skips reason and operator elements.
 */
package org.jivesoftware.smackx.group.parser;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.group.Member;
import org.jivesoftware.smackx.group.packet.GroupMemberIQPacket;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parse GroupMemberIQPacket object.
 */
public class GroupMemberPacketProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        GroupMemberIQPacket groupMemberIQPacket = new GroupMemberIQPacket();
        List<Member> members = new ArrayList<Member>();

        boolean done = false;

        String commandType = parser.getAttributeValue("", "type");
        // Unknown commands become NONE, and a missing type stays null.
        groupMemberIQPacket.setCommandType(GroupMemberIQPacket.CommandType.fromString(commandType));

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals("member")) {
                    Member member = new Member();
                    member.setJid(parser.getAttributeValue("", "jid"));
                    member.setName(parser.getAttributeValue("", "name"));
                    member.setAvator(parser.getAttributeValue("", "avator"));
                    // Any attribute the element lacks leaves the matching field null.
                    member.setCompany(parser.getAttributeValue("", "company"));
                    member.setRole(parser.getAttributeValue("", "role"));
                    members.add(member);
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("g")) {
                    done = true;
                }
            }
        }
        // Set even when empty, so getMembers on a parsed reply is never null.
        groupMemberIQPacket.setMembers(members);
        return groupMemberIQPacket;
    }
}
