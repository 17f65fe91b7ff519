/*
 * Defines the single field needed to create a comment: a required Markdown body mapped to the
 * comment content.
 */
package com.selvovo.connector.github.issues.artifact.comment;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.github.issues.GithubConstants;

public class GithubCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {
	/**
	 * Unlike BODY in GithubCommentFields, this one is not read-only, so a value can be supplied
	 * when the comment is created.
	 */
	public static final Field<RichText> BODY = Fields.newRichTextField().mapsTo(CommentFields.CONTENT).identity("body")
		.mediaType(GithubConstants.RICH_TEXT_MARKDOWN)
		.required().create();
}
