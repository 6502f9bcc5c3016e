/*
 * Stand-in for the platform's file tools: where the web application lies. The host, and the
 * tests, name its root with the system property webapp.root; otherwise it is the folder that holds
 * WEB-INF/classes/.
 */
package com.garvalio.framework.util;

import java.io.File;
import java.net.URISyntaxException;

public class IoTools {

	/** the web application's root, ending in / */
	public static String getABSPATH() {
		String root = System.getProperty("webapp.root");
		if (root == null) {
			try {
				File classes = new File(IoTools.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				root = classes.getParentFile().getParentFile().getAbsolutePath();
			} catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
		}
		root = root.replace(File.separatorChar, '/');
		return root.endsWith("/") ? root : root + "/";
	}

	/** the web application's WEB-INF/classes/ */
	public static String getClassesPath() {
		return getABSPATH() + "WEB-INF/classes/";
	}
}
