package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Paging of a search (result set management): at most maxRow results, after the one whose id
 * ended the previous page. Without that id the first page is asked for.
 */
public class PageSet implements PacketExtension {

	private String preEndId;
	private int maxRow;

	public PageSet(String preEndId, int maxRow) {
		this.preEndId = preEndId;
		this.maxRow = maxRow;
	}

	@Override
	public String getElementName() {
		return "set";
	}

	@Override
	public String getNamespace() {
		return "http://jabber.org/protocol/rsm";
	}

	@Override
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<set xmlns=\"").append(getNamespace()).append("\">");
		buf.append("<max>").append(maxRow).append("</max>");
		if (preEndId != null && preEndId.length() > 0) {
			buf.append("<after>").append(StringUtils.escapeForXML(preEndId)).append("</after>");
		}
		buf.append("</set>");
		return buf.toString();
	}
}
