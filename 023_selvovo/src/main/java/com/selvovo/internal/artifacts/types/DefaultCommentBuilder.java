/*
 * Creates comment builders, either from a schema with a new-state flag or by copying an existing
 * comment. Static factories are the way to reach each form.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;

/**
 * Default implementation of {@link CommentBuilder}
 */
public class DefaultCommentBuilder extends CommentBuilder {

	public DefaultCommentBuilder(Schema schema, boolean newState) {
		super(schema, newState);
	}

	/**
	 * Private, so a copy of an existing comment can only be made through
	 * newCommentBuilder(Comment).
	 */
	private DefaultCommentBuilder(Comment otherComment) {
		super(otherComment);
	}

	/**
	 * Passes true as the new-state flag, while newCommentBuilder(Schema) passes false.
	 */
	public static CommentBuilder newCreatedCommentBuilder(Schema schema) {
		return new DefaultCommentBuilder(schema, true);
	}

	public static CommentBuilder newCommentBuilder(Schema schema) {
		return new DefaultCommentBuilder(schema, false);
	}

	public static CommentBuilder newCommentBuilder(Comment comment) {
		return new DefaultCommentBuilder(comment);
	}

}
