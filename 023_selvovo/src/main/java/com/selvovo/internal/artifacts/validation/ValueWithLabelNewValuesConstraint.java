/*
 * Applies to label-and-id values; its validate leaves the status unchanged for every input.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabelNewValuesConstraint implements ValidationConstraint<ValueWithLabel> {

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable ValueWithLabel value) {
	}

}
