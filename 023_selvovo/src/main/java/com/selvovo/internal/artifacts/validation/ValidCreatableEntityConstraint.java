/*
 * Validates a nested entity value only while it is not yet created; null values and entities whose
 * isCreated is true are skipped, and the rest are checked through ValidEntityConstraint.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.CreatableEntity;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.Nullable;

public class ValidCreatableEntityConstraint<T extends CreatableEntity> extends ValidEntityConstraint<T> {

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable T value) {
		if (value != null && !value.isCreated()) {
			super.validate(status, entity, field, value);
		}
	}

}
