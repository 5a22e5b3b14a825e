/*
 * Stand-in for the xUtils 2 library (not served by any registry): the body fields of a request,
 * written form-urlencoded (UTF-8), or multipart/form-data when a File is among them.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private final String boundary = "xutils" + System.nanoTime();

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	/** For HttpUtils: the Content-Type of the body writeTo writes. */
	public String getContentType() {
		return isMultipart() ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** For HttpUtils: writes the body. */
	public void writeTo(OutputStream out) throws IOException {
		if (!isMultipart()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0)
					sb.append('&');
				sb.append(URLEncoder.encode(names.get(i), StandardCharsets.UTF_8));
				if (values.get(i) != null)
					sb.append('=').append(URLEncoder.encode((String) values.get(i), StandardCharsets.UTF_8));
			}
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
			if (value instanceof File) {
				head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.UTF_8));
				Files.copy(((File) value).toPath(), out);
			} else {
				head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + (value == null ? "" : value);
				out.write(head.getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private boolean isMultipart() {
		for (Object value : values)
			if (value instanceof File)
				return true;
		return false;
	}
}
