/*
 * Holds a media type range under MEDIA_TYPE and returns it from getType. The public constructor
 * stores the range, then throws IllegalArgumentException unless getParameter("charset") reports
 * empty. Only ranges without a charset parameter can be built this way.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.RichTextMediaTypeRange;
import com.selvovo.artifacts.types.MediaType;

import java.util.Map;

/**
 * Constraint configuration for {@link RichTextMediaTypeRange}.
 */
public class RichTextMediaTypeRangeConfiguration extends ConstraintConfiguration implements RichTextMediaTypeRange {
	static final ConstraintProperty<MediaType> MEDIA_TYPE = ConstraintProperty.mediaTypeProperty("mediaType");

	/**
	 * No charset check applies on this path.
	 */
	protected RichTextMediaTypeRangeConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public RichTextMediaTypeRangeConfiguration(MediaType mediaTypeRange) {
		super(MEDIA_TYPE, mediaTypeRange);
		Preconditions.checkArgument(mediaTypeRange.getParameter("charset").isEmpty(),
				"The MediaType range must not specify a charset");
	}

	@Override
	public MediaType getType() {
		return getValue(MEDIA_TYPE);
	}

}
