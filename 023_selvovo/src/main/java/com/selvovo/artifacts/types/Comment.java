/*
 * Models a comment whose created flag is passed in explicitly. It reads an optional synthetic flag
 * from its schema and can copy itself into a CommentBuilder.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.CreatableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultCommentBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a comment on an artifact.
 */
@NoExtend
public class Comment extends CreatableEntity {
	protected Comment(Schema schema, AttributeHolder attributes, boolean created) {
		super(schema, attributes, created);
	}

	/**
	 * An absent field, or any value but Boolean.TRUE, counts as not synthetic.
	 */
	public boolean isSynthetic() {
		Field<?> field = getSchema().getField(StandardFields.COMMENT_SYNTHETIC);
		if (field != null) {
			Object value = getAttribute(field);
			return Boolean.TRUE.equals(value);
		}
		return false;
	}

	public CommentBuilder copy() {
		return DefaultCommentBuilder.newCommentBuilder(this);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// Created and uncreated comments with equal values are unequal, yet hashCode ignores the
		// flag, so both get the same hash code.
		return valueEquals(obj) && (obj instanceof Comment) && (isCreated() == ((Comment) obj).isCreated());
	}

	@Override
	public int hashCode() {
		return valueHashCode();
	}

}
