/*
 * A connector exception that carries the whole parsed TFS error response, with the response's
 * message as its own message.
 */
package com.selvovo.connector.microsoft.tfs.rest;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsErrorResponse;

@SuppressWarnings("all")
public class TfsRuleValidationException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept so that a handler can read fields beyond the message, such as typeKey or errorCode.
	 */
	private final TfsErrorResponse errorResponse;

	public TfsRuleValidationException(TfsErrorResponse errorResponse) {
		super(errorResponse.getMessage());
		this.errorResponse = errorResponse;
	}

	public TfsErrorResponse getErrorResponse() {
		return this.errorResponse;
	}
}
