/*
 * Maps one conversation post onto a new comment. The object id, author, creation date and text are
 * copied only when non-null, while the post number is always converted.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.connector.rally.model.ConversationPostResult;
import com.selvovo.connector.rally.schema.RallyCommentSchema;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyCommentConverter implements ToEntityValueConverter<ConversationPostResult, Comment> {

	@Inject
	private CommentBuilder commentBuilder;

	@Inject
	private Conversions conversions;

	@Override
	@Nullable
	public Comment toEntityValue(Entity entity, Field<Comment> toField, ConversationPostResult conversationPost) {
		// A fresh empty builder for each call keeps fields from an earlier post out of this
		// comment.
		CommentBuilder comment = commentBuilder.newEmptyBuilder();
		ToEntityValueConversion converter = conversions.forEntity(comment);
		apply(converter, RallyFieldTemplates.COMMENT_ID, conversationPost.getObjectId());
		apply(converter, CommentFields.CREATOR, conversationPost.getUser());
		apply(converter, CommentFields.CREATED, conversationPost.getCreationDate());
		apply(converter, CommentFields.CONTENT, conversationPost.getText());
		// Unlike the fields above, the post number has no null check and is passed to the
		// conversion as it is.
		converter.convert(conversationPost.getPostNumber()).applyTo(RallyCommentSchema.POST_NUMBER);
		return comment.create();
	}

	/**
	 * Skipping null leaves the target field unset instead of converting a null value.
	 */
	private void apply(ToEntityValueConversion toEntity, FieldTemplate<?> toFieldTemplate,
			@Nullable Object value) {
		if (value != null) {
			toEntity.convert(value).applyTo(toFieldTemplate);
		}
	}
}
