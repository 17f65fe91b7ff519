/*
 * Applies the inherited maximum-length check to the content string of a RichText value; null
 * values are skipped.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.Nullable;

public class RichTextMaxLengthConstraint extends AbstractMaxLengthConstraint<RichText> {

	public RichTextMaxLengthConstraint(int maxLength) {
		super(maxLength);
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
