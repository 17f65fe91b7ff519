/*
 * Turns an ALM person-and-comment value into a Comment. A conversion is opened for the value, and
 * its date, username and comment text are converted into the created, creator and content fields.
 * The value then builds the Comment from a fresh empty comment builder.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.connector.hp.alm.comments.HpAlmPersonAndComment;

import java.util.Date;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts {@link HpAlmPersonAndComment} model value to {@link Comment}.
 * 
 * 
 */
public class HpAlmPersonAndCommentConverter implements ToEntityValueConverter<HpAlmPersonAndComment, Comment> {

	@Inject
	private Conversions conversions;

	@Inject
	private CommentBuilder commentBuilder;

	@Override
	@Nullable
	public Comment toEntityValue(Entity entity, Field<Comment> field, HpAlmPersonAndComment value) {
		// The conversion is bound to value itself, and all three fields are converted before
		// toComment runs.
		ToEntityValueConversion conversion = conversions.forEntity(value);
		conversion.convert(value.getDate()).as(Date.class).applyTo(CommentFields.CREATED);
		conversion.convert(value.getUsername()).as(String.class).applyTo(CommentFields.CREATOR);
		// Unlike date and creator, the content is applied without an explicit target type.
		conversion.convert(value.getComment()).applyTo(CommentFields.CONTENT);
		return value.toComment(commentBuilder.newEmptyBuilder());
	}

}
