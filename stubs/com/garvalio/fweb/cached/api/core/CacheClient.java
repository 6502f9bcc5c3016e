/*
 * Stand-in for the platform's cache server client: an in-memory store shared by all clients of
 * this process. Objects are kept as JSON (Jackson).
 */
package com.garvalio.fweb.cached.api.core;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheClient {

	private static final ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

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
		try {
			setString(key, value == null ? null : mapper.writeValueAsString(value));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Object getSerializable(String key, Class<?> type) {
		String json = store.get(key);
		try {
			return json == null ? null : mapper.readValue(json, type);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** gives the client back; the store stays */
	public void close() {
	}

	static Map<String, String> newStore() {
		return new ConcurrentHashMap<String, String>();
	}
}
