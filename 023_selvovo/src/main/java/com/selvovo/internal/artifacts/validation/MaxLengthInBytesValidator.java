/*
 * Limits the encoded size of a String, the content of a RichText or the id of a ValueWithLabel.
 * The value is first reduced to a string, then encoded with the configured charset, and the
 * resulting byte count is compared with the maximum.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.MaxLengthInBytes;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.nio.charset.Charset;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validates that the attribute does not contain more than a predefined number of bytes, given a certain charset.
 */
@SuppressWarnings("deprecation")
public class MaxLengthInBytesValidator<T> extends ConstraintValidator<T, MaxLengthInBytes> {
	private final int maxLength;
	private final Charset charset;

	public MaxLengthInBytesValidator(MaxLengthInBytes maxLengthInBytes) {
		this.maxLength = maxLengthInBytes.getMaxLength();
		this.charset = maxLengthInBytes.getCharset();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable T value) {
		String toValidate = determineStringValue(value);
		// Bytes are counted, not characters, so "é" takes 2 bytes in UTF-8 but 1 in ISO-8859-1.
		// With a limit of 1 it fails only under UTF-8, and the error repeats the byte count.
		if (toValidate != null && toValidate.getBytes(charset).length > maxLength) {
			addError("{0} contains {1} bytes and must not exceed {2} bytes encoded as {3}.", field.getLabel(),
					toValidate.getBytes(charset).length, maxLength, charset.name());
		}
	}

	@Nullable
	private String determineStringValue(@Nullable T value) {
		if (value instanceof String) {
			return value.toString();
		} else if (value instanceof RichText) {
			return ((RichText) value).getContent();
		} else if (value instanceof ValueWithLabel) {
			return ((ValueWithLabel) value).getId();
		}
		// Null, and values of any other type, give null here, so doValidate records no error for
		// them.
		return null;
	}
}
