package com.telbetec.buzzmobile.webservice.base.beans;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Common supertype of every bean: a request is sent as its JSON form, or as query parameters on a GET.
 */
public abstract class BaseBean {

	public String toJsonString() {
		return new Gson().toJson(this);
	}

	/**
	 * The bean's top-level simple values as "?key=value&...", URL-encoded; "" when there are none.
	 */
	public String toParamString() {
		StringBuilder params = new StringBuilder();
		for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(this).getAsJsonObject().entrySet()) {
			if (entry.getValue().isJsonPrimitive()) {
				try {
					params.append(params.length() == 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append("=").append(URLEncoder.encode(entry.getValue().getAsString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return params.toString();
	}
}
