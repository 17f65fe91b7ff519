package com.selvovo.commons.tasks.core;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Identifies a field of a task schema scope. Equality, hashing and ordering use only the id, so two
 * ids that differ only in label count as equal.
 */
public class TaskSchemaFieldId implements Comparable<TaskSchemaFieldId> {

	private final String id;

	private final String label;

	public TaskSchemaFieldId(@NonNull final String id, @Nullable final String label) {
		Assert.isNotNull(id);
		this.id = id;
		this.label = label;
	}

	@NonNull
	public String getId() {
		return id;
	}

	@Nullable
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(id);
		if (label != null && !label.equals(id)) {
			sb.append('(');
			sb.append(label);
			sb.append(')');
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return id.hashCode();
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
		return id.equals(((TaskSchemaFieldId) obj).id);
	}

	@Override
	public int compareTo(final TaskSchemaFieldId obj) {
		if (obj == null) {
			return -1;
		}
		return id.compareTo(obj.getId());
	}
}
