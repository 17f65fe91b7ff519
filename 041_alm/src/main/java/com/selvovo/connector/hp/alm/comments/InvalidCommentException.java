/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.selvovo.connector.hp.alm.comments;

public class InvalidCommentException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InvalidCommentException(String message) {
		super(message);
	}
}
