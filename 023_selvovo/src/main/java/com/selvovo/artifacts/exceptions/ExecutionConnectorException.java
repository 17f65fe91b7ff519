/*
 * Wraps an unexpected internal failure, and both constructors require a non-null cause. With only
 * a cause, the message is the cause's own message. A cause without a message, such as new
 * IllegalStateException(), gives "Unexpected exception: IllegalStateException".
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;

import java.text.MessageFormat;

/**
 * 
 * Indicates that an unexpected internal error occurred while executing the requested operation.
 * 
 */
public class ExecutionConnectorException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public ExecutionConnectorException(Throwable cause) {
		// checkCause runs inside computeMessage's argument, so a null cause fails before
		// getMessage is called on it.
		super(computeMessage(checkCause(cause)), cause);
	}

	public ExecutionConnectorException(String message, Throwable cause) {
		super(message, checkCause(cause));
	}

	private static Throwable checkCause(Throwable cause) {
		return Preconditions.checkNotNull(cause, "Must provide cause");
	}

	private static String computeMessage(Throwable cause) {
		String message = cause.getMessage();
		if (message == null) {
			message = MessageFormat.format("Unexpected exception: {0}", cause.getClass().getSimpleName());
		}
		return message;
	}

	@Override
	public Throwable getCause() {
		return super.getCause();
	}

}
