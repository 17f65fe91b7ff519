/*
 * Adapts a single-value constraint validator to list-valued fields by running it on each element
 * and merging every result into one ValidationStatus. Because validate itself is overridden, the
 * inherited doValidate path is never used.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class CollectionConstraintValidator<V, C extends FieldConstraintConfiguration>
		extends ConstraintValidator<V, C> {

	private final ConstraintValidator<V, C> delegate;

	public CollectionConstraintValidator(ConstraintValidator<V, C> singleValueValidator) {
		delegate = singleValueValidator;
	}

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable V value) {
		// Unused, validate delegates each list element instead
	}

	@Override
	public ValidationStatus validate(Entity entity, Field<?> field, @Nullable V value) {
		ValidationStatus status = new ValidationStatus();
		if (value != null) {
			// A non-null value that is not a List throws IllegalArgumentException; a null value or
			// an empty list gives an empty status.
			Preconditions.checkArgument(List.class.isInstance(value), "Must provide a List value");
			List<?> values = (List<?>) value;
			// Each element, null ones included, goes to the delegate in list order, so a
			// three-element list runs the delegate three times.
			values.forEach(i -> status.merge(delegate.validate(entity, field, (V) i)));
		}
		return status;
	}

}
