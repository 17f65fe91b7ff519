/*
 * Rejects a non-null rich text value whose media type fails MediaType.is against the configured
 * media type; null values pass.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.RichTextMediaTypeRange;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

public class RichTextMediaTypeRangeValidator extends ConstraintValidator<RichText, RichTextMediaTypeRange> {

	private final MediaType mediaTypeRange;

	public RichTextMediaTypeRangeValidator(RichTextMediaTypeRange mediaTypeRange) {
		// Only the media type is kept from the configuration, because the check needs nothing else
		// from it.
		this.mediaTypeRange = mediaTypeRange.getType();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable RichText value) {
		if (value != null && !value.getMediaType().is(mediaTypeRange)) {
			addError("{0} must be of media-type {1}.", field.getLabel(), mediaTypeRange);
		}
	}

}
