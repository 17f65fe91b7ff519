/*
 * Converts comments in both directions. A GitHub comment read from the API becomes a platform
 * Comment with id, content, creator and creation time. A Comment being written becomes a new
 * GitHub comment that carries only its text.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.github.issues.model.GithubComment;
import com.selvovo.connector.github.issues.model.GithubNewComment;

import javax.inject.Inject;

public class GithubCommentConverter implements ToEntityValueConverter<GithubComment, Comment>,
		ToModelValueConverter<Comment, GithubNewComment> {

	/**
	 * One builder instance serves every call. toEntityValue sets all four attributes and then
	 * creates the comment from it.
	 */
	@Inject
	private CommentBuilder commentBuilder;

	@Inject
	private Conversions conversions;

	@Override
	public Comment toEntityValue(Entity entity, Field<Comment> field, GithubComment comment) {
		// The conversion routes each raw GitHub value through the registered converters into the
		// target field's type before setting it on the builder.
		ToEntityValueConversion conversion = conversions.forEntity(commentBuilder);
		conversion.convert(comment.getId()).applyTo(CommentFields.ID);
		conversion.convert(comment.getBody()).applyTo(CommentFields.CONTENT);
		conversion.convert(comment.getUser()).applyTo(CommentFields.CREATOR);
		conversion.convert(comment.getCreatedAt()).applyTo(CommentFields.CREATED);
		return commentBuilder.create();
	}

	@Override
	public GithubNewComment toModelValue(Entity entity, Field<Comment> field, Comment comment) {
		// A comment without content is sent with an empty body rather than failing.
		RichText value = comment.getAttribute(CommentFields.CONTENT);
		String content = value == null ? "" : value.getContent();
		// Creator and creation time are not sent; only the text goes into the new comment.
		return new GithubNewComment(content);
	}

}
