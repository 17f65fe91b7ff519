/*
 * Converts comments both ways. An entity Comment becomes a MingleComment holding only its
 * rich-text content. A MingleMessage becomes a Comment with creation date, content and creator.
 * The outbound and inbound directions use different model types.
 */
package com.selvovo.connector.thoughtworks.mingle.convert;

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
import com.selvovo.connector.thoughtworks.mingle.model.MingleComment;
import com.selvovo.connector.thoughtworks.mingle.model.MingleMessage;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleCommentSchema;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleCommentConverter implements ToModelValueConverter<Comment, MingleComment>,
		ToEntityValueConverter<MingleMessage, Comment> {
	@Inject
	private CommentBuilder commentBuilder;

	@Inject
	private Conversions conversions;

	@Override
	@Nullable
	public MingleComment toModelValue(Entity entity, Field<Comment> field, Comment value) {
		RichText content = value.getAttribute(CommentFields.CONTENT);
		// Missing or empty content yields null instead of an empty MingleComment.
		if (content == null || content.isEmpty()) {
			return null;
		}
		// Only the raw content string is sent; no other comment attribute is carried over.
		return new MingleComment(content.getContent());
	}

	@Override
	@Nullable
	public Comment toEntityValue(Entity entity, Field<Comment> field, MingleMessage value) {
		// Each value is converted by whatever converter is registered for its type before it is
		// applied to its schema field on the shared injected builder.
		ToEntityValueConversion conversion = conversions.forEntity(commentBuilder);

		conversion.convert(value.getCreatedAt()).applyTo(MingleCommentSchema.CREATED_DATE);
		conversion.convert(value.getContent()).applyTo(MingleCommentSchema.CONTENT);
		conversion.convert(value.getCreatedBy()).applyTo(MingleCommentSchema.CREATOR);

		return commentBuilder.create();
	}
}
