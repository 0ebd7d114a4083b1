package org.jivesoftware.smackx.group;

/**
 * A group member as the group packets carry it: the jid is written, and the parsers also read
 * name, avator, company and role.
 */
public class Member {

    private String jid;

    private String name;

    private String avator;

    private String company;

    private String role;

    /**
     * @return the jid
     */
    public String getJid() {
        return jid;
    }

    /**
     * @param jid the jid to set
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param avator the address of the member's picture
     */
    public void setAvator(String avator) {
        this.avator = avator;
    }

    /**
     * @param company the company to set
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * @param role the role to set
     */
    public void setRole(String role) {
        this.role = role;
    }
}
