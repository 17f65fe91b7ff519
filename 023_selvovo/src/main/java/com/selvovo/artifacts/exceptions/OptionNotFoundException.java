/*
 * Connector error for a missing option, built only from a non-null message.
 */
package com.selvovo.artifacts.exceptions;

public class OptionNotFoundException extends ConnectorException {

	public OptionNotFoundException(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;
}
