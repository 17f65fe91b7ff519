/*
 * Transport-level connector error, and every constructor flags it as a temporary failure. The URI
 * constructor builds its message by searching the cause chain for an unknown host or a refused
 * connection, then appends the requested URI.
 */
package com.selvovo.artifacts.exceptions;

import java.net.ConnectException;
import java.net.URI;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class ConnectorTransportException extends ConnectorException {
	private static final long serialVersionUID = 1L;

	public ConnectorTransportException(String message) {
		super(message, null);
		super.setTemporaryFailure(this);
	}

	public ConnectorTransportException(String message, @Nullable Throwable exception) {
		super(message, exception);
		super.setTemporaryFailure(this);
	}

	public ConnectorTransportException(URI requestUri, Throwable exception) {
		super(getExceptionMessage(exception, requestUri), exception);
		super.setTemporaryFailure(this);
	}

	private static String getExceptionMessage(Throwable exception, URI requestUri) {

		String message = null;

		if (hasCause(exception, UnknownHostException.class)) {
			message = MessageFormat.format("Unknown host: {0}", getExceptionMessage(exception));
		}

		// When both kinds appear in the chain, this check runs second and its message wins.
		if (hasCause(exception, ConnectException.class)) {
			message = MessageFormat.format("Connection refused: {0}", getExceptionMessage(exception));
		}

		if (message == null) {
			message = MessageFormat.format("Error executing request: {0}", getExceptionMessage(exception));
		}

		// Example: a cause with no message of its own, wrapping ConnectException("refused"), for
		// URI U gives "Connection refused: refused (requested URL was U)".
		return MessageFormat.format("{0} (requested URL was {1})", message, requestUri);
	}

	private static boolean hasCause(@Nullable Throwable exception, Class<? extends Exception> type) {
		if (exception == null) {
			return false;
		}

		// Checks the exception itself, then recurses through getCause until the chain ends.
		return type.isAssignableFrom(exception.getClass()) || hasCause(exception.getCause(), type);
	}

	@Nullable
	private static String getExceptionMessage(Throwable exception) {
		// Returns the first non-null message down the cause chain, or null if there is none, which
		// MessageFormat then renders as "null".
		if (exception.getMessage() == null && exception.getCause() != null) {
			return getExceptionMessage(exception.getCause());
		} else {
			return exception.getMessage();
		}
	}
}
