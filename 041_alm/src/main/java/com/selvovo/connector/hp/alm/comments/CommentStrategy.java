/*
 * Contract each comment handling mode meets in both directions: reading an ALM entity's memo text
 * into artifact comments and schema fields, and writing comments back as an ALM field value.
 * Instances come from CommentStrategies.create.
 */
package com.selvovo.connector.hp.alm.comments;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.util.List;

public abstract class CommentStrategy {

	public abstract List<Field<?>> applyCommentsToArtifactSchema(List<Field<?>> schema, ArtifactSchemaScope context);

	public abstract void populateComments(ArtifactWorkingCopy artifact, AlmEntity entity, Field<List<Comment>> field,
			CommentBuilder builder);

	public abstract List<Field<?>> defineCommentCreationSchema();

	public abstract List<Field<?>> defineCommentSchema();

	/**
	 * Two overloads write back: one from an artifact's whole comment field, one from a single rich
	 * text.
	 */
	public abstract String toAlmEntityFieldValue(Artifact original, Field<List<Comment>> commentField);

	public abstract String toAlmEntityFieldValue(RichText commentText);

}
