/*
 * Parses a group IQ child element into a GroupPacket. When the opening g tag has type created,
 * each group element is stored as the single group, with a later one replacing an earlier one.
 * Otherwise every group element is appended to the groups list, as in a list reply. The groups
 * list is set at the end in both cases, so it is never null after parsing.
 */
package org.jivesoftware.smackx.group.parser;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.group.Group;
import org.jivesoftware.smackx.group.packet.GroupPacket;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parse GroupPacket object.
 */
public class GroupPacketProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        GroupPacket groupPacket = new GroupPacket();
        List<Group> groups = new ArrayList<Group>();

        boolean done = false;

        String commandType = parser.getAttributeValue("", "type");      //命令类型：GroupPacket.CommandType，可选
        // Any type other than create or created gives a null command type, but the raw string is
        // still kept for the branch below.
        groupPacket.setCommandType(GroupPacket.CommandType.fromString(commandType));

        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {

                if (parser.getName().equals("group")) {
                    // The raw attribute is compared here, not the lowercased command, so only the
                    // exact text created selects this branch.
                    if (commandType != null && commandType.equals(GroupPacket.CommandType.CTEATED.toString())) {
                        Group group = new Group();
                        group.setGid(parser.getAttributeValue("", "gid"));                   //群组jid；
                        group.setName(parser.getAttributeValue("", "name"));                 //群组名；
                        group.setAvator(parser.getAttributeValue("", "avator"));             //群组Avator,是群头像图片的一个地址，可选；
                        group.setCompany(parser.getAttributeValue("", "company"));           //群组对应的公司编号ID,可选, 需对应后台服务的公司ID；
                        // Each group element must carry a type attribute, which is uppercased
                        // before the lookup, so a value in any case reaches Group.Type.fromString
                        // uppercased.
                        group.setType(Group.Type.fromString(parser.getAttributeValue("", "type").toUpperCase()));//'群类型(private|public)，
                        group.setDesc(parser.getAttributeValue("", "desc"));                 //'群的文字描述',可选

                        groupPacket.setGroup(group);
                    }
                    else {
                        Group group = new Group();
                        group.setGid(parser.getAttributeValue("", "gid"));
                        group.setName(parser.getAttributeValue("", "name"));
                        group.setAvator(parser.getAttributeValue("", "avator"));
                        group.setCompany(parser.getAttributeValue("", "company"));
                        group.setType(Group.Type.fromString(parser.getAttributeValue("", "type").toUpperCase()));
                        group.setDesc(parser.getAttributeValue("", "desc"));

                        // In list replies the groups keep the order in which they appear.
                        groups.add(group);
                    }
                }
            }
            else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("g")) {
                    done = true;
                }
            }
        }

        groupPacket.setGroups(groups);

        return groupPacket;
    }
}
