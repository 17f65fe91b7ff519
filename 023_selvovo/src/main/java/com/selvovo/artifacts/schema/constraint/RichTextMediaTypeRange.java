package com.selvovo.artifacts.schema.constraint;

import com.selvovo.artifacts.types.MediaType;

/**
 * The media type range accepted for rich text values.
 */
public interface RichTextMediaTypeRange extends FieldConstraintConfiguration {
	/**
	 * A media type range, so one configuration can cover more than one concrete type.
	 */
	MediaType getType();
}
