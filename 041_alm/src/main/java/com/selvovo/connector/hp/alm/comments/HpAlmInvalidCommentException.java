/*
 * Unchecked exception carrying only a message, thrown by the strict comment strategy when it
 * rejects a comment.
 */
package com.selvovo.connector.hp.alm.comments;

public class HpAlmInvalidCommentException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public HpAlmInvalidCommentException(String message) {
		super(message);
	}
}
