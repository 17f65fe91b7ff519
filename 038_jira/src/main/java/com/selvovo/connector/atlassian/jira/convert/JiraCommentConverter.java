/*
 * Converts comments both ways between the Jira comment model and the generic Comment type. Reading
 * copies the id, author, body and creation time onto the injected comment builder, then builds the
 * comment. Each value goes through the conversion service, so it takes the type of its schema
 * field. Writing keeps only the comment's content, read as a string, so a JiraComment sent back
 * carries the body alone.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraComment;
import com.selvovo.connector.atlassian.jira.schema.JiraCommentSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraCommentConverter
		implements ToEntityValueConverter<JiraComment, Comment>, ToModelValueConverter<Comment, JiraComment> {

	@Inject
	private CommentBuilder commentBuilder;

	@Inject
	private Conversions conversions;

	@Override
	@Nullable
	public Comment toEntityValue(Entity entity, Field<Comment> field, JiraComment jiraComment) {
		ToEntityValueConversion forEntity = conversions.forEntity(commentBuilder);

		apply(forEntity, JiraCommentSchema.ID, jiraComment.getId());
		apply(forEntity, JiraCommentSchema.CREATOR, jiraComment.getAuthor());
		apply(forEntity, JiraCommentSchema.CONTENT, jiraComment.getBody());
		apply(forEntity, JiraCommentSchema.CREATED, jiraComment.getCreated());

		return commentBuilder.create();
	}

	/**
	 * Converts one raw value and sets it on the given schema field of the builder that the
	 * conversion wraps.
	 */
	private void apply(ToEntityValueConversion conversion, Field<?> field, Object value) {
		conversion.convert(value).applyTo(field);
	}

	@Override
	@Nullable
	public JiraComment toModelValue(Entity entity, Field<Comment> field, Comment value) {
		String content = conversions.forEntity(value).convertValueOf(CommentFields.CONTENT).to(String.class);
		return new JiraComment(content);
	}
}
