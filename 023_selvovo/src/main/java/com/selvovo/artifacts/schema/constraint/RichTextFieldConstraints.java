/*
 * Declares the one constraint for rich text fields, which limits the media type range a value may
 * use.
 */
package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.RichTextMediaTypeRangeConfiguration;
import com.selvovo.internal.artifacts.validation.RichTextMediaTypeRangeValidator;

public class RichTextFieldConstraints {

	private RichTextFieldConstraints() {
	}

	/**
	 * Typed by RichTextMediaTypeRange, whose getType() gives the accepted range.
	 */
	public static final FieldConstraint<RichText, RichTextMediaTypeRange> MEDIA_TYPE_RANGE = new DefaultFieldConstraint<>(
			RichTextMediaTypeRangeConfiguration.class, (c) -> new RichTextMediaTypeRangeValidator(c));

}
