package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.exceptions.ConnectorException;

/**
 * Thrown when Rally cannot create changesets concurrently to an object. Marked as a temporary failure.
 */
public class RallyConcurrentChangesetCreationException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public RallyConcurrentChangesetCreationException(String message) {
		// The cause is always null.
		super(message, null);
		// Every instance is flagged as a temporary failure at construction.
		super.setTemporaryFailure(this);
	}

}
