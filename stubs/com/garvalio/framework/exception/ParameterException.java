/*
 * Stand-in for the platform's parameter error.
 */
package com.garvalio.framework.exception;

public class ParameterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ParameterException(String message) {
		super(message);
	}
}
