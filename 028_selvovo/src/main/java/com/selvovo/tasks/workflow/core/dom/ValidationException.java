package com.selvovo.tasks.workflow.core.dom;

/**
 * Thrown when a workflow script makes a change the field does not allow (illegal option, read-only
 * or required on the server, not a workflow field).
 */
public class ValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
