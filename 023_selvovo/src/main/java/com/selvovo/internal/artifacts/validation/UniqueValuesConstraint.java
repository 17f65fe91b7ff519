/*
 * Reports each repeated element in a list-valued field, using a HashSet so equality follows the
 * elements' equals and hashCode.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class UniqueValuesConstraint<V extends List<?>> implements ValidationConstraint<V> {

	@SuppressWarnings("unchecked")
	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable V fieldValues) {
		// Unlike the other constraints, a null list is not skipped: checkNotNull throws
		// NullPointerException.
		List<?> values = Preconditions.checkNotNull(fieldValues);
		// The cast is unchecked but only reads elements, so any element type works.
		checkUniqueness(status, field, (List<Object>) values);
	}

	private <T> void checkUniqueness(ValidationStatus status, Field<?> field, List<T> values) {
		Set<T> existingValues = new HashSet<T>();
		for (T value : values) {
			// add returns false on a repeat, so each occurrence after the first reports an error:
			// [a, a, a] yields two. The message names the value but not the field label.
			if (!existingValues.add(value)) {
				String message = MessageFormat.format("Found duplicate value \"{0}\".", value);
				status.addError(message, field);
			}
		}
	}
}
