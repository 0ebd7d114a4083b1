package org.jivesoftware.smackx.packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Room list IQ: a query in the muc#user namespace that asks for the rooms joined, or a room's
 * members. QueryQunProvider parses the reply's item elements, each holding one jid; the request
 * itself carries no items.
 */
public class QueryQunGroup extends IQ {

	public static final String NAMESPACE = "http://jabber.org/protocol/muc#user";

	private List<Item> items = new ArrayList<Item>();

	public void addItem(Item item) {
		items.add(item);
	}

	/**
	 * Each call gives a new iterator over all items.
	 */
	public Iterator<Item> getItems() {
		return items.iterator();
	}

	@Override
	public String getChildElementXML() {
		return "<query xmlns=\"" + NAMESPACE + "\"/>";
	}

	/**
	 * One room or member of the list.
	 */
	public static class Item {

		private String jid;

		public String getJid() {
			return jid;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}
	}
}
