package org.jivesoftware.smackx.group;

/**
 * A group of the group extension (namespace http://isoftstone.com/protocol/group), as GroupPacket
 * writes it and GroupPacketProvider reads it.
 */
public class Group {

    private String gid;

    private String name;

    private String avator;

    private String company;

    private Type   type;

    private String desc;

    /**
     * @param gid the group jid
     */
    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param avator the address of the group picture
     */
    public void setAvator(String avator) {
        this.avator = avator;
    }

    /**
     * @return the company
     */
    public String getCompany() {
        return company;
    }

    /**
     * @param company the company id
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * @param desc the desc to set
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The group type. GroupPacket writes it in lowercase ("private", "public"), and
     * GroupPacketProvider upper-cases the attribute before fromString.
     */
    public enum Type {

        PRIVATE, PUBLIC;

        /**
         * Null or an unknown value gives null.
         */
        public static Type fromString(String type) {
            for (Type t : values()) {
                if (t.name().equals(type)) {
                    return t;
                }
            }
            return null;
        }
    }
}
