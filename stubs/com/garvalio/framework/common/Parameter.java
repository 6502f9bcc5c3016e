/*
 * Stand-in for the platform's request parameters: the session id that the host sets for each
 * request, and the paths of the current request.
 */
package com.garvalio.framework.common;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class Parameter {

	/** id of the current request's session, set by the host */
	public static final ThreadLocal<Object> session = new ThreadLocal<Object>();

	/** the platform's root, where each plug-in is reached under its artifactId */
	public static String getBasePath() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + "/";
	}

	/** where the static resources (scripts, styles) are served */
	public static String staticPath() {
		return getBasePath() + "static/";
	}
}
