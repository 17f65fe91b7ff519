/*
 * Supplies the comment schema as the four fields from GithubCommentFields, whatever the scope or
 * the comments field passed in.
 */
package com.selvovo.connector.github.issues.artifact.comment;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.types.Comment;

import java.util.List;

public class GithubCommentSchema extends DefineArtifactCommentSchemaOperation {

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<Comment>> field) {
		// The returned list is immutable, in the order ID, body, author, creation time.
		return ImmutableList.<Field<?>> of(GithubCommentFields.COMMENT_ID, GithubCommentFields.BODY,
				GithubCommentFields.USER, GithubCommentFields.CREATED_AT);
	}
}
