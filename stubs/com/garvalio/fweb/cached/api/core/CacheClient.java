/*
 * Stand-in for the platform's cache server client: an in-memory store shared by all clients of
 * this process. Objects are kept as JSON (Jackson).
 */
package com.garvalio.fweb.cached.api.core;

import com.garvalio.framework.util.JsonUtils;

import java.util.Map;

public class CacheClient {

	private final Map<String, String> store;

	CacheClient(Map<String, String> store) {
		this.store = store;
	}

	public void setString(String key, String value) {
		if (value == null) {
			store.remove(key);
		} else {
			store.put(key, value);
		}
	}

	public String getString(String key) {
		return store.get(key);
	}

	public void del(String key) {
		store.remove(key);
	}

	public void setSerializable(String key, Object value) {
		setString(key, value == null ? null : JsonUtils.toJson(value));
	}

	public Object getSerializable(String key, Class<?> type) {
		String json = store.get(key);
		return json == null ? null : JsonUtils.toObject(json, type);
	}

	/** gives the client back; the store stays */
	public void close() {
	}
}
