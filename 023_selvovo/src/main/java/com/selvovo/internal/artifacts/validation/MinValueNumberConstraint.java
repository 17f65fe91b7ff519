/*
 * Rejects numbers below a configured minimum; null values pass. The field's declared type decides
 * whether the comparison is done on doubles or on longs.
 */
package com.selvovo.internal.artifacts.validation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class MinValueNumberConstraint<T extends Number> implements ValidationConstraint<T> {

	private final T minValue;

	public MinValueNumberConstraint(T minValue) {
		this.minValue = Preconditions.checkNotNull(minValue, "Must provide a minValue");
	}

	@Override
	public void validate(ValidationStatus status, Entity entity, Field<?> field, @Nullable T value) {
		if (value != null) {
			boolean tooLow = false;
			// Double fields compare as doubles, and other types compare through longValue, which
			// truncates toward zero, so a minimum of 2.7 on an Integer field accepts 2.
			if (field.getType() == Double.class) {
				tooLow = value.doubleValue() < minValue.doubleValue();
			} else {
				tooLow = value.longValue() < minValue.longValue();
			}
			// A value equal to the minimum passes; only a strictly smaller value adds an error.
			if (tooLow) {
				status.addError(MessageFormat.format("{0} must be equal to or greater than {1}.", field.getLabel(),
						minValue), field);
			}
		}
	}

	public Number getMinValue() {
		return minValue;
	}

}
