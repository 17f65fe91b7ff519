package com.selvovo.artifacts.exceptions;

/**
 * Thrown when a connector does not support a requested operation.
 */
public class UnsupportedConnectorOperationException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	/**
	 * This class offers only a message constructor, with no cause and no default message.
	 */
	public UnsupportedConnectorOperationException(String message) {
		super(message);
	}

}
