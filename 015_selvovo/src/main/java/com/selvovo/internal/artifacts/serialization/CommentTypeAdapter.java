/*
 * Supplies the comment-specific hooks to the schema-based entity adapter. It reports whether a
 * comment was already created, builds comments from a builder, and makes that builder from a
 * schema and a created flag.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.internal.artifacts.types.DefaultCommentBuilder;

/**
 * Restores comments through the schema-based base adapter, keeping the created state.
 */
public class CommentTypeAdapter extends EntityWithSchemaTypeAdapter<CommentBuilder, Comment> {

	public CommentTypeAdapter(Gson gson) {
		super(gson);
	}

	@Override
	protected boolean isCreated(Comment entity) {
		return entity.isCreated();
	}

	@Override
	protected Comment createEntity(CommentBuilder builder) {
		return builder.create();
	}

	@Override
	protected CommentBuilder createEntityBuilder(Schema schema, boolean created) {
		// The builder receives the created flag, so a restored comment can carry the created
		// state.
		return new DefaultCommentBuilder(schema, created);
	}
}
