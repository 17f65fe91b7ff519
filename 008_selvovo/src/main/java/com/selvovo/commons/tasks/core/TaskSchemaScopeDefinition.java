/*
 * An ordered, immutable list of field ids that gives a scope its shape. The nested Builder keeps
 * ids in insertion order and rejects duplicates. Build copies them into an immutable list, so
 * later builder changes do not reach a built definition. Lookups go by id equality, by id string
 * or by label, and each returns the stored instance. Equality and hash follow the list, so order
 * matters.
 */
package com.selvovo.commons.tasks.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class TaskSchemaScopeDefinition implements Iterable<TaskSchemaFieldId> {

	private final List<TaskSchemaFieldId> fields;

	private TaskSchemaScopeDefinition(@NonNull final Iterable<TaskSchemaFieldId> fields) {
		Preconditions.checkNotNull(fields);
		this.fields = ImmutableList.copyOf(fields);
	}

	@Override
	public Iterator<TaskSchemaFieldId> iterator() {
		return fields.iterator();
	}

	public int size() {
		return fields.size();
	}

	@NonNull
	public TaskSchemaFieldId get(final int index) {
		return fields.get(index);
	}

	public int indexOf(@NonNull final TaskSchemaFieldId id) {
		return fields.indexOf(id);
	}

	/**
	 * Returns the stored instance equal to id rather than id itself, or null when no stored id is
	 * equal.
	 */
	@Nullable
	public TaskSchemaFieldId get(@NonNull final TaskSchemaFieldId id) {
		Preconditions.checkNotNull(id);
		final int index = indexOf(id);
		if (index >= 0) {
			return get(index);
		}
		return null;
	}

	@Nullable
	public TaskSchemaFieldId getById(@NonNull final String id) {
		Preconditions.checkNotNull(id);

		// Linear scan; the first id in list order whose getId equals the string wins.
		for (final TaskSchemaFieldId field : fields) {
			if (field.getId().equals(id)) {
				return field;
			}
		}
		return null;
	}

	@Nullable
	public TaskSchemaFieldId getByLabel(@NonNull final String label) {
		Preconditions.checkNotNull(label);

		for (final TaskSchemaFieldId field : fields) {
			// Ids with a null label are skipped, so a null-label id never matches.
			if (field.getLabel() != null && field.getLabel().equals(label)) {
				return field;
			}
		}
		return null;
	}

	public boolean containsAll(@NonNull final TaskSchemaScopeDefinition other) {
		Preconditions.checkNotNull(other);

		for (final TaskSchemaFieldId otherId : other) {
			if (!contains(otherId)) {
				return false;
			}
		}
		return true;
	}

	public boolean contains(@NonNull final TaskSchemaFieldId field) {
		Preconditions.checkNotNull(field);

		return fields.contains(field);
	}

	public boolean containsId(@NonNull final String id) {
		Preconditions.checkNotNull(id);
		if (getById(id) != null) {
			return true;
		}
		return false;
	}

	public boolean containsLabel(@NonNull final String label) {
		Preconditions.checkNotNull(label);
		if (getByLabel(label) != null) {
			return true;
		}
		return false;
	}

	@NonNull
	public static TaskSchemaScopeDefinition emptyDefinition() {
		// Creates a new instance on each call, but all empty definitions compare equal.
		return new TaskSchemaScopeDefinition(Collections.<TaskSchemaFieldId> emptyList());
	}

	@Override
	public int hashCode() {
		return fields.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TaskSchemaScopeDefinition)) {
			return false;
		}

		// This is list equality, so the same ids in another order are not equal.
		return fields.equals(((TaskSchemaScopeDefinition) obj).fields);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.size(); ++i) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(fields.get(i).toString());
		}
		return sb.toString();
	}

	public static class Builder {

		/**
		 * LinkedHashSet keeps insertion order, which becomes the definition's order, and the
		 * result of its add method exposes duplicates.
		 */
		private final Set<TaskSchemaFieldId> fields = new LinkedHashSet<TaskSchemaFieldId>();

		@NonNull
		public Builder addField(@NonNull final TaskSchemaFieldId field) {
			Preconditions.checkNotNull(field);

			final boolean added = fields.add(field);
			if (!added) {
				throw new IllegalArgumentException("Duplicate task schema field ID: " + field);
			}
			return this;
		}

		@NonNull
		public Builder addFields(@NonNull final Collection<TaskSchemaFieldId> fields) {
			Preconditions.checkNotNull(fields);

			// Stops at the first duplicate and leaves the ids before it in the builder.
			for (final TaskSchemaFieldId field : fields) {
				addField(field);
			}
			return this;
		}

		@NonNull
		public Builder addFields(@NonNull final TaskSchemaFieldId... fields) {
			Preconditions.checkNotNull(fields);

			for (final TaskSchemaFieldId field : fields) {
				addField(field);
			}
			return this;
		}

		@NonNull
		public Builder addFieldId(@NonNull final String id) {
			Preconditions.checkNotNull(id);
			// The new id has a null label; whether it clashes with an existing id depends on
			// TaskSchemaFieldId equality.
			addField(new TaskSchemaFieldId(id, null));
			return this;
		}

		@NonNull
		public TaskSchemaScopeDefinition build() {
			return new TaskSchemaScopeDefinition(fields);
		}
	}
}
