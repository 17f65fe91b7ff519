/*
 * Checks the byte length of string field values: the limit and charset go to the superclass, and
 * each non-null value is passed to the inherited validateString together with the field.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.nio.charset.Charset;

import org.eclipse.jdt.annotation.Nullable;

public class StringMaxLengthInBytesConstraint extends AbstractMaxLengthInBytesConstrant<String> {

	public StringMaxLengthInBytesConstraint(int maxLength, Charset charset) {
		super(maxLength, charset);
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable String value) {
		// Null is skipped, so an absent value never adds a length error here.
		if (value != null) {
			validateString(status, field, value);
		}
	}


}
