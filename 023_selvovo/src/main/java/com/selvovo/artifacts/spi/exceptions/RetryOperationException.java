package com.selvovo.artifacts.spi.exceptions;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.exceptions.ConnectorException;

/**
 * Indicates (via composition) that an operation can be retried. That is, the operation failed, but it can be retried.
 * Both this exception and its cause are marked as temporary failures.
 * 
 */
public class RetryOperationException extends ConnectorException {
	private static final long serialVersionUID = 1L;

	public RetryOperationException(ConnectorException cause) {
		super("Operation can be retried.", checkNotNull(cause, "Must provide a cause for RetryOperationException"));
		// Both the cause and this wrapper are marked temporary, so whichever one a caller checks
		// reads as a temporary failure.
		setTemporaryFailure(cause);
		setTemporaryFailure(this);
	}

	@Override
	public ConnectorException getCause() {
		// The cast holds because the only constructor requires a non-null ConnectorException
		// cause.
		return (ConnectorException) super.getCause();
	}
}
