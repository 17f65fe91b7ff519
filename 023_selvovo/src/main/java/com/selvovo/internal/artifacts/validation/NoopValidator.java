/*
 * Accepts every value, including null, for any value type and configuration type, because
 * doValidate never records an error.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Only the implicit no-argument constructor exists, because none is declared.
 */
public class NoopValidator<T, C extends FieldConstraintConfiguration> extends ConstraintValidator<T, C> {
	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable T value) {
	}
}
