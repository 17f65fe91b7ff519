/*
 * Defines the single operation every field constraint implements: check a possibly null value of a
 * field belonging to an entity, and record errors in the shared status.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import org.eclipse.jdt.annotation.Nullable;

public interface ValidationConstraint<V> {
	void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable V value);
}
