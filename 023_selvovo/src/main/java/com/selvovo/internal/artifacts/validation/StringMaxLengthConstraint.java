/*
 * Applies the inherited maximum-length check directly to a String value.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.Nullable;

public class StringMaxLengthConstraint extends AbstractMaxLengthConstraint<String> {

	public StringMaxLengthConstraint(int maxLength) {
		super(maxLength);
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable String value) {
		// Unlike the RichText variant, null is passed straight through, so the inherited
		// validateString decides how a null value is handled.
		validateString(status, field, value);
	}

}
