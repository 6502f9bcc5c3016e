/*
 * Stand-in for the platform's cache server client factory: clients over one in-memory store.
 */
package com.garvalio.fweb.cached.api.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheClientFactory {

	private static final CacheClientFactory instance = new CacheClientFactory();

	private final Map<String, String> store = new ConcurrentHashMap<String, String>();

	public static CacheClientFactory getInstance() {
		return instance;
	}

	public CacheClient getResource() {
		return new CacheClient(store);
	}
}
