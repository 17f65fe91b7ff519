/*
 * Reports each repeated element of a list value, comparing elements by equals and hashCode.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;
import com.selvovo.internal.artifacts.schema.constraint.UniqueValuesConfiguration;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class UniqueValuesValidator extends ConstraintValidator<List<?>, UniqueValuesConfiguration> {

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable List<?> fieldValue) {
		Set<Object> existingValues = new HashSet<Object>();
		// A null list fails checkNotNull with a NullPointerException instead of passing.
		for (Object value : Preconditions.checkNotNull(fieldValue)) {
			// Set.add returns false for an element already seen, so [a, b, a, a] yields two
			// errors, both for a.
			if (!existingValues.add(value)) {
				addError("Found duplicate value \"{0}\".", value);
			}
		}
	}

}
