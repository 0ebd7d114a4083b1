/*
 * Parses a query reply into a QueryQunGroup by reading events until the closing query tag. Each
 * item element adds one Item, which carries that element's jid attribute.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.QueryQunGroup;
import org.xmlpull.v1.XmlPullParser;

public class QueryQunProvider implements IQProvider {



	@Override
	public QueryQunGroup parseIQ(XmlPullParser parser) throws Exception {
		QueryQunGroup queryMyQun = new QueryQunGroup();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
		    if (eventType == XmlPullParser.START_TAG) {

		    	if (parser.getName().equals("item")) {
		    		QueryQunGroup.Item item = new QueryQunGroup.Item();
		    		// The jid is read with no namespace; if the attribute is absent, XmlPullParser
		    		// returns null and the item is still added.
		    		item.setJid(parser.getAttributeValue("", "jid"));
		    		queryMyQun.addItem(item);
				}


		    } else if (eventType == XmlPullParser.END_TAG) {
		    	// Parsing stops at the closing query tag, leaving any later content to the caller.
		    	if (parser.getName().equals("query")) {
			          done = true;
			        }
		    }
		}
		return queryMyQun;
	}

}
