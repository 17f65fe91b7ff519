/*
 * Limits the character count of a String, the content of a RichText or the id of a ValueWithLabel
 * to the maximum from the MaxLength configuration. Null and values of other types are skipped.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.MaxLength;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validates that the attribute does not contain more characters than a predefined number.
 */
public class MaxLengthValidator<T> extends ConstraintValidator<T, MaxLength> {
	private final int maxLength;

	public MaxLengthValidator(MaxLength maxLength) {
		this.maxLength = maxLength.getMaxLength();
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable T value) {
		String toValidate = determineStringValue(value);
		// String.length counts UTF-16 code units, so a character outside the Basic Multilingual
		// Plane, such as an emoji, counts as two. A length equal to the maximum passes.
		if (toValidate != null && toValidate.length() > maxLength) {
			addError("{0} must not exceed {1} characters.", field.getLabel(), maxLength);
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
		return null;
	}
}
