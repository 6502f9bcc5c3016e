/*
 * Stand-in for the resource-tree (sign-in and rights) server's client: keeps in this process what
 * saveResTree sends, by id, and drops what delResTree names.
 */
package com.garvalio.fresource.sdk.client.api;

import com.garvalio.fresource.sdk.client.api.domain.Resourcetree;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Client {

	private static final Client instance = new Client();

	private final Map<String, Resourcetree> resources = new ConcurrentHashMap<String, Resourcetree>();

	public static Client getInstance() {
		return instance;
	}

	public void saveResTree(List<Resourcetree> list) {
		for (Resourcetree resource : list) {
			resources.put(resource.getId(), resource);
		}
	}

	public void delResTree(List<String> ids) {
		for (String id : ids) {
			resources.remove(id);
		}
	}

	/** the resource kept under id, or null */
	public Resourcetree getResTree(String id) {
		return resources.get(id);
	}
}
