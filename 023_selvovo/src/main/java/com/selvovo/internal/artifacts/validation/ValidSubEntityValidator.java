package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.CreatableEntity;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.schema.constraint.ConstraintValidator;
import com.selvovo.internal.artifacts.schema.constraint.ValidSubEntityConfiguration;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validates a sub-entity value and adds its validation status to this validator's status.
 */
public class ValidSubEntityValidator<T extends Entity> extends ConstraintValidator<T, ValidSubEntityConfiguration> {

	@Override
	protected void doValidate(Entity entity, Field<?> field, @Nullable T value) {
		// Sub-entity errors are gathered in a separate status, then merged into this validator's
		// status.
		if (value != null && shouldValidate(value)) {
			ValidationStatus subStatus = new ValidationStatus();
			value.validate(subStatus);
			addStatus(subStatus);
		}
	}

	private boolean shouldValidate(Entity entity) {
		if (entity instanceof CreatableEntity) {
			// Creatable entities that are already created aren't validated
			return !((CreatableEntity) entity).isCreated();
		}
		// Other entities are always validated
		return true;
	}

}
