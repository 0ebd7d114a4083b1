/*
 * Describes a cmd element in the isoftstone:imam:cmd namespace that carries a service type and one
 * action on UserInfoService with a chosen method. The constructor sets both values, and the
 * setters can change them before toXML is called.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public class AccountPacketExtension implements PacketExtension {

	private String servType;
	private String actionMethod;

	public String getServType() {
		return servType;
	}

	public void setServType(String servType) {
		this.servType = servType;
	}

	public String getActionMethod() {
		return actionMethod;
	}

	public void setActionMethod(String actionMethod) {
		this.actionMethod = actionMethod;
	}

	public AccountPacketExtension(String servType, String actionMethod) {
		super();
		this.servType = servType;
		this.actionMethod = actionMethod;
	}

	@Override
	public String getElementName() {
		return "cmd";
	}

	@Override
	public String getNamespace() {
		return "isoftstone:imam:cmd";
	}

	@Override
	public String toXML() {
		// Only servType and actionMethod vary; e.g. ("usercenter","get") gives
		// servType='usercenter' and an action with method='get'.
		final String str = "<cmd xmlns='isoftstone:imam:cmd' servType='"
				+ servType + "'>" + "<action service='UserInfoService' method='"
				+ actionMethod + "'>" + "<desc/></action></cmd>";
		return str;
	}

}
