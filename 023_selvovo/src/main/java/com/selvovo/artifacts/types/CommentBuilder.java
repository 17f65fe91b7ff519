/*
 * Builds a Comment once. Attributes are set through chainable overrides of MutableEntity, and the
 * content is read and written through the CONTENT field. The created flag comes either from the
 * caller or from the copied comment.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.types.DefaultCommentBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Allows creation of new Comments.
 * 
 * NB: This class is not thread-safe.
 */
@NoExtend
public abstract class CommentBuilder extends MutableEntity {

	private final boolean created;
	/**
	 * Set by the first create(); every later create() throws IllegalStateException.
	 */
	private boolean used;

	protected CommentBuilder(Schema schema, boolean created) {
		super(schema);
		this.created = created;
	}

	protected CommentBuilder(Comment comment) {
		super(comment);
		this.created = comment.isCreated();
	}

	@Override
	public <V> CommentBuilder setAttribute(Field<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	@Override
	public <V> CommentBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		super.setAttribute(key, value);
		return this;
	}

	public @Nullable RichText getContent() {
		return getAttribute(CommentFields.CONTENT);
	}

	/**
	 * Returns nothing, unlike the setAttribute overrides, so it cannot be chained.
	 */
	public void setContent(RichText content) {
		setAttribute(CommentFields.CONTENT, content);
	}

	public CommentBuilder newEmptyBuilder() {
		// The fresh builder keeps this builder's schema and created flag and has its own used
		// flag.
		return new DefaultCommentBuilder(getSchema(), isCreated());
	}

	protected boolean isCreated() {
		return created;
	}

	public Comment create() {
		Preconditions.checkState(!used, "CommentBuilder may not be used more than once.");
		used = true;
		return new Comment(getSchema(), getAttributeHolder(), created);
	}
}
