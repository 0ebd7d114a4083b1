/*
 * Parses a cmd reply into an AccountInfo by pulling parser events until the closing cmd tag. The
 * code attribute of a result element becomes the result. An x element in the jabber:x:data
 * namespace is handed to DataFormProvider, and the parsed form is stored.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.AccountInfo;
import org.jivesoftware.smackx.packet.DataForm;
import org.xmlpull.v1.XmlPullParser;

public class AccountInfoProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		AccountInfo acInfo = new AccountInfo();
		boolean done = false;
		while (!done) {
			int eventType = parser.next();
			if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().equals("result")) {
					acInfo.setResult(parser.getAttributeValue("", "code"));
				}

				if (parser.getName().equals("x")) {
					// An x element in any other namespace is passed over like any unrelated tag.
					if (parser.getNamespace().equals("jabber:x:data")) {
						DataFormProvider dfProvider = new DataFormProvider();
						DataForm forms = (DataForm) dfProvider
								.parseExtension(parser);
						acInfo.setDataForm(forms);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// Only the closing cmd tag ends the loop; end tags of nested elements keep it
				// reading.
				if (parser.getName().equals("cmd")) {
					done = true;
				}
			}
		}
		return acInfo;
	}

}
