/*
 * Pairs a required field id with its value as an immutable value object. Both are checked at
 * construction, and equality and hashing use both.
 */
package com.selvovo.commons.tasks.core;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;

/**
 * One field of a {@link TaskSchemaScope}: a field id with its value.
 */
public class TaskSchemaField {

	private final TaskSchemaFieldId id;

	private final TaskSchemaFieldValue value;

	public TaskSchemaField(@NonNull final TaskSchemaFieldId id, @NonNull final TaskSchemaFieldValue value) {
		Assert.isNotNull(id);
		Assert.isNotNull(value);
		this.id = id;
		this.value = value;
	}

	@NonNull
	public TaskSchemaFieldId getId() {
		return id;
	}

	@NonNull
	public TaskSchemaFieldValue getValue() {
		return value;
	}

	@Override
	public String toString() {
		return id + " = " + value;
	}

	@Override
	public int hashCode() {
		return 31 * id.hashCode() + value.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TaskSchemaField)) {
			return false;
		}
		final TaskSchemaField other = (TaskSchemaField) obj;
		// Field ids compare by their id string alone. Two fields whose ids differ only in label,
		// and whose values are equal, therefore count as equal.
		return id.equals(other.id) && value.equals(other.value);
	}
}
