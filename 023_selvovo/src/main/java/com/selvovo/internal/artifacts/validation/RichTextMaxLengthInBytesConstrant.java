/*
 * Applies the inherited byte-length limit, built from a maximum and a charset, to the content
 * string of a RichText value; null values are skipped.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.nio.charset.Charset;

import org.eclipse.jdt.annotation.Nullable;

public class RichTextMaxLengthInBytesConstrant extends AbstractMaxLengthInBytesConstrant<RichText> {

	public RichTextMaxLengthInBytesConstrant(int maxLength, Charset charset) {
		super(maxLength, charset);
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable RichText value) {
		// Null is filtered here because getContent is called on the value before the inherited
		// check runs.
		if (value != null) {
			validateString(status, field, value.getContent());
		}
	}

}
