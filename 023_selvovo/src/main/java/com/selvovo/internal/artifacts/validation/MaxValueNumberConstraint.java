/*
 * Rejects numbers greater than a configured maximum; null values pass. The field's declared type
 * decides whether the comparison is done on doubles or on longs.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class MaxValueNumberConstraint<T extends Number> implements ValidationConstraint<T> {

	private final T maxValue;

	public MaxValueNumberConstraint(T maxValue) {
		this.maxValue = Preconditions.checkNotNull(maxValue, "Must provide a maxValue");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable T value) {
		if (value != null) {
			boolean exceedsValue = false;
			// Double fields compare as doubles, and every other field type compares through
			// longValue, which drops any fraction, so a maximum of 10.5 on a Long field acts as
			// 10.
			if (field.getType() == Double.class) {
				exceedsValue = value.doubleValue() > maxValue.doubleValue();
			} else {
				exceedsValue = value.longValue() > maxValue.longValue();
			}
			// A value equal to the maximum passes; only a strictly larger value adds an error.
			if (exceedsValue) {
				status.addError(MessageFormat.format("{0} must be less or equal to {1}.", field.getLabel(), maxValue),
						field);
			}
		}
	}

	public Number getMaxValue() {
		return maxValue;
	}

}
