/*
 * Stand-in for the platform's tools: new ids.
 */
package com.garvalio.framework.util;

import java.util.UUID;

public class PlatformTools {

	/** a new 32-character id */
	public static String getID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
