package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthInBytesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.RichTextMediaTypeRangeConfiguration;

import java.nio.charset.Charset;

/**
 * Builder for RichText fields. A field can only be created once a media type range has been set,
 * and create() enforces this.
 */
public class RichTextFieldBuilder extends FieldBuilder<RichText, RichTextFieldBuilder> {

	RichTextFieldBuilder() {
		super(RichText.class);
	}

	RichTextFieldBuilder(RichTextFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public RichTextFieldBuilder copy() {
		return new RichTextFieldBuilder(this);
	}

	/**
	 * Constrain the field's maximum length.
	 * 
	 * @param maxLength
	 */
	public RichTextFieldBuilder maxLength(int maxLength) {
		return constraint(new MaxLengthConfiguration(maxLength));
	}

	/**
	 * Constrain the field's maximum length in bytes, using the given charset.
	 * 
	 * @param maxLength
	 */
	public RichTextFieldBuilder maxLengthInBytes(int maxLength, Charset charset) {
		// The limit depends on the charset. For example, "é" is one character but two bytes in
		// UTF-8.
		return constraint(new MaxLengthInBytesConfiguration(maxLength, charset));
	}

	/**
	 * Constrains the text field to only accept content of the specified MediaType range.
	 * 
	 * A field must have a media type range specified in order to get an instance created.
	 * 
	 * @param mediaTypeRange
	 * @return
	 */
	public RichTextFieldBuilder mediaType(MediaType mediaTypeRange) {
		// Null is rejected at the call, rather than surfacing later when create() checks for the
		// constraint.
		Preconditions.checkNotNull(mediaTypeRange, "Must provide a MediaType range");
		constraint(new RichTextMediaTypeRangeConfiguration(mediaTypeRange));
		return this;
	}

	@Override
	public Field<RichText> create() {
		Field<RichText> field = super.create();

		// Checked on the built field's constraints, so any path that adds the media type range
		// counts. Without it, this throws IllegalStateException naming the field, including when
		// called from ManagedFields.create().
		Preconditions.checkState(field.getConstraints().hasConstraint(RichTextFieldConstraints.MEDIA_TYPE_RANGE),
				"Must specify a media type to create field %s", field.logIdentity());

		return field;
	}

}
