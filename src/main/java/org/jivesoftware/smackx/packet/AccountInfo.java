/*
 * Builds a "usercenter" command IQ whose cmd child holds an optional action element, naming a
 * service and a method, and an optional jabber:x:data submit form of string pairs. The caller sets
 * service, method and attributes before the packet is sent. The result code and data form are read
 * back from a reply, where AccountInfoProvider fills them in.
 */
package org.jivesoftware.smackx.packet;

import android.text.TextUtils;

import java.util.HashMap;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class AccountInfo extends IQ {

	private String service;// 服务
	private String method;// 方法
	private String result;// 返回
	private DataForm dataForm;
	/**
	 * Input pairs sent as form fields; when null or empty, no form element is written at all.
	 */
	private HashMap<String, String> attributes;

	/**
	 * 设置服务
	 * 
	 * @param service
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * 设置方法
	 * 
	 * @param method
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}

	/**
	 * 设置返回dataform
	 * 
	 * @param dataForm
	 */
	public void setDataForm(DataForm dataForm) {
		this.dataForm = dataForm;
	}

	/**
	 * 获取返回 dataform
	 * 
	 * @return DataForm
	 */
	public DataForm getDataForm() {
		return dataForm;
	}

	/**
	 * 设置入参
	 * 
	 * @param atts
	 */
	public void setAttributes(HashMap<String, String> atts) {
		attributes = atts;
	}

	/**
	 * 获取HashMap<String, String>
	 * 
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	@Override
	public String getChildElementXML() {

		StringBuilder buf = new StringBuilder();
		buf.append("<cmd xmlns=\"isoftstone:imam:cmd\" ");
		// When the packet ID is set, it is repeated as an id attribute on cmd itself.
		if (getPacketID() != null) {
			buf.append("id=\"" + getPacketID() + "\" ");
		}
		buf.append("servType=\"usercenter\">");

		// Both values must be non-empty; if either is missing, the whole action element is left
		// out.
		if (!TextUtils.isEmpty(service) && !TextUtils.isEmpty(method)) {

			buf.append("<action service=\"");
			buf.append(service + "\" ");
			buf.append("method=\"");
			buf.append(method + "\">");
			buf.append("<desc/>");
			buf.append("</action>");
		}
		if (attributes != null && !attributes.isEmpty()) {
			buf.append("<x xmlns=\"jabber:x:data\" type=\"submit\">");
			// Field order follows HashMap iteration, not insertion order; e.g. {"name":"a&b"}
			// yields a field with var "name" and value a&amp;b, since only the values are
			// XML-escaped.
			for (String key : attributes.keySet()) {

				buf.append("<field type=\"text-single\" var=\"" + key + "\">");
				buf.append("<value>" + StringUtils.escapeForXML(attributes.get(key)) + "</value>");

				buf.append("</field>");
			}
			buf.append("</x>");
		}
		buf.append("</cmd>");

		return buf.toString();
	}

}
