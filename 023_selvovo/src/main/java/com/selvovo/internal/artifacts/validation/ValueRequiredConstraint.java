/*
 * Reports "<label> must be specified." when isNotSpecified returns true; subclasses override that
 * hook to widen what counts as missing.
 */
package com.selvovo.internal.artifacts.validation;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class ValueRequiredConstraint<V> implements ValidationConstraint<V> {

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable V value) {
		if (isNotSpecified(value)) {
			status.addError(MessageFormat.format("{0} must be specified.", field.getLabel()), field);
		}
	}

	protected boolean isNotSpecified(@Nullable V value) {
		// The base test treats only null as missing, so an empty string or an empty list passes
		// here.
		if (value == null) {
			return true;
		}
		return false;
	}

}
