/*
 * Stand-in for the platform's configuration error.
 */
package com.garvalio.framework.exception;

public class ConfigException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConfigException(String message) {
		super(message);
	}
}
