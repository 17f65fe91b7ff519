/*
 * Requires a RichText value's media type to match a configured range through MediaType.is; null
 * values pass. The range is fixed and checked once in the constructor, and validate only performs
 * the match.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class RichTextMediaTypeRangeConstraint implements ValidationConstraint<RichText> {

	private final MediaType mediaTypeRange;

	public RichTextMediaTypeRangeConstraint(MediaType mediaTypeRange) {
		this.mediaTypeRange = Preconditions.checkNotNull(mediaTypeRange, "Must provide a MediaType range");
		// A range that carries a charset parameter is refused at construction, so every instance
		// holds a range without one.
		Preconditions.checkArgument(mediaTypeRange.getParameter("charset").isEmpty(),
				"The MediaType range must not specify a charset");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable RichText value) {
		// The value's media type is the receiver of is and the configured range is its argument;
		// the error message prints the range itself.
		if (value != null && !value.getMediaType().is(mediaTypeRange)) {
			status.addError(MessageFormat.format("{0} must be of media-type {1}.", field.getLabel(), mediaTypeRange),
					field);
		}
	}

	/**
	 * @return type of media that this constraint defines as a constraint. See MediaType#is(MediaType) for details.
	 */
	public MediaType getMediaTypeRange() {
		return mediaTypeRange;
	}

}
