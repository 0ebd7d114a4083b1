/*
 * Collects form fields and file streams and turns them into one multipart/form-data body. Each put
 * appends a Part, and the parts are written in that order. The boundary is a random UUID fixed for
 * the object, and getContentType reports it, so the header and the body must come from the same
 * instance.
 */
package com.pridanor.mt.common.component.httpPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * multipart/form-data 请求参数: text fields and file parts, sent in the order they were put.
 * The body is built once, on the first getBody, reading and closing each file stream.
 */
public class MultipartRequestParams {

	private static final String LINE_END = "\r\n";
	private static final String CHARSET = "utf-8";

	private final String boundary = UUID.randomUUID().toString();

	private final List<Part> parts = new ArrayList<Part>();

	private byte[] body;

	/**
	 * 文本参数
	 */
	public void put(String key, String value) {
		parts.add(new Part(key, value, null, null, null));
	}

	/**
	 * 文件参数
	 * 
	 * @param key 参数名
	 * @param in 文件内容
	 * @param fileName 文件名
	 * @param contentType 文件类型, 如 image/jpg
	 */
	public void put(String key, InputStream in, String fileName, String contentType) {
		parts.add(new Part(key, null, in, fileName, contentType));
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	/**
	 * Synchronized so that two callers cannot both build the body. File streams can be read only
	 * once, so later calls return the cached bytes, and parts put after the first call never reach
	 * the body.
	 */
	public synchronized byte[] getBody() throws IOException {
		if (body == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Part part : parts) {
				// For a text part with key k and value v and boundary b this writes "--b", a line
				// end, Content-Disposition: form-data; name="k", two line ends, then v and a line
				// end.
				StringBuilder head = new StringBuilder();
				head.append("--").append(boundary).append(LINE_END);
				head.append("Content-Disposition: form-data; name=\"").append(part.key).append('"');
				// A file part ends its disposition line here and adds a Content-Type line. A text
				// part takes only the line end in the else branch.
				if (part.in != null) {
					head.append("; filename=\"").append(part.fileName).append('"').append(LINE_END);
					head.append("Content-Type: ").append(part.contentType).append(LINE_END);
				} else {
					head.append(LINE_END);
				}
				// This blank line separates the part's headers from its content.
				head.append(LINE_END);
				out.write(head.toString().getBytes(CHARSET));
				if (part.in != null) {
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = part.in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						// The stream is closed even when a read fails, and the exception goes on
						// to the caller.
						part.in.close();
					}
				} else if (part.value != null) {
					out.write(part.value.getBytes(CHARSET));
				}
				out.write(LINE_END.getBytes(CHARSET));
			}
			// The closing boundary ends in two dashes; with no parts, the body is only this line.
			out.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
			body = out.toByteArray();
		}
		return body;
	}

	private static class Part {
		final String key;
		final String value;
		final InputStream in;
		final String fileName;
		final String contentType;

		Part(String key, String value, InputStream in, String fileName, String contentType) {
			this.key = key;
			this.value = value;
			this.in = in;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}
}
