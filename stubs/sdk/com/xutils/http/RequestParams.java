// Stand-in for xUtils3 (repackaged as com.xutils): url, body fields and files of a POST.
package com.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final String uri;
	private int connectTimeout = 15 * 1000;
	/** Values are String or File, in the order added; a repeated name is sent again. */
	private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<Map.Entry<String, Object>>();

	public RequestParams() {
		this(null);
	}

	public RequestParams(String uri) {
		this.uri = uri;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
	}

	public void addBodyParameter(String name, File value) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public String getUri() {
		return uri;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public List<Map.Entry<String, Object>> getBodyParams() {
		return bodyParams;
	}
}
