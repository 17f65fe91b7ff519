/*
 * Cascades validation into a nested entity: a non-null value validates itself into the same status
 * object, so its errors join those of the enclosing entity.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.Nullable;

public class ValidEntityConstraint<T extends Entity> implements ValidationConstraint<T> {

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable T value) {
		if (value != null) {
			value.validate(status);
		}
		
	}

}
