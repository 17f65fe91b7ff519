/*
 * Pairs a required internal value with an optional display value for a schema field. Equality,
 * hash and ordering all use only the internal value, so two values that differ only in display
 * text are equal and sort together. The display value appears only in toString.
 */
package com.selvovo.commons.tasks.core;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class TaskSchemaFieldValue implements Comparable<TaskSchemaFieldValue> {

	private final String internalValue;

	private final String displayValue;

	public TaskSchemaFieldValue(@NonNull final String internalValue, @Nullable final String displayValue) {
		Assert.isNotNull(internalValue);
		this.internalValue = internalValue;
		this.displayValue = displayValue;
	}

	@NonNull
	public String getInternalValue() {
		return internalValue;
	}

	@Nullable
	public String getDisplayValue() {
		return displayValue;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(internalValue);
		// Example: internal "P1" with display "High" prints "P1(High)"; a display of null or "P1"
		// prints just "P1".
		if (displayValue != null && !displayValue.equals(internalValue)) {
			sb.append('(');
			sb.append(displayValue);
			sb.append(')');
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return internalValue.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		return internalValue.equals(((TaskSchemaFieldValue) obj).internalValue);
	}

	@Override
	public int compareTo(final TaskSchemaFieldValue obj) {
		if (obj == null) {
			return -1;
		}

		return internalValue.compareTo(obj.getInternalValue());
	}
}
