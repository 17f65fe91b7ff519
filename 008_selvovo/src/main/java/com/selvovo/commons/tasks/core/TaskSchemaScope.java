/*
 * Holds one set of field values shaped by a TaskSchemaScopeDefinition, and can only be created
 * through the nested Builder. Builder.build checks the fields, sorts them by id and builds a fresh
 * definition in that sorted order. The scope keeps that sorted definition for iteration and id
 * checks, and a hash map from id to value for lookups, equality and toString.
 */
package com.selvovo.commons.tasks.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class TaskSchemaScope implements Iterable<TaskSchemaField> {

	private final TaskSchemaScopeDefinition definition;

	private final Map<TaskSchemaFieldId, TaskSchemaFieldValue> valueMap;

	private TaskSchemaScope(@NonNull final TaskSchemaScopeDefinition definition,
			@NonNull final List<TaskSchemaField> fieldList) {
		Assert.isNotNull(definition);
		Assert.isNotNull(fieldList);

		this.definition = definition;
		this.valueMap = new HashMap<TaskSchemaFieldId, TaskSchemaFieldValue>();

		for (final TaskSchemaField field : fieldList) {
			valueMap.put(field.getId(), field.getValue());
		}
	}

	@NonNull
	public TaskSchemaScopeDefinition getDefinition() {
		return definition;
	}

	@Nullable
	public TaskSchemaFieldValue getFieldValue(@NonNull final TaskSchemaFieldId id) {
		Assert.isNotNull(id);
		return valueMap.get(id);
	}

	@Override
	public Iterator<TaskSchemaField> iterator() {
		// Walks the definition's order, not the map's order, and pairs each id with its looked-up
		// value; removal is refused because a scope cannot be changed.
		return new Iterator<TaskSchemaField>() {

			Iterator<TaskSchemaFieldId> internal = definition.iterator();

			@Override
			public boolean hasNext() {
				return internal.hasNext();
			}

			@Override
			public TaskSchemaField next() {
				if (hasNext()) {
					final TaskSchemaFieldId id = internal.next();
					return new TaskSchemaField(id, getFieldValue(id));
				} else {
					throw new IllegalStateException();
				}
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		boolean first = true;
		// Entries follow hash map order, so the text may list fields in a different order from
		// iteration.
		for (final TaskSchemaFieldId id : valueMap.keySet()) {
			if (first) {
				first = false;
			} else {
				sb.append(", ");
			}

			sb.append(id.toString());
			sb.append(" = ");
			sb.append(valueMap.get(id).toString());
		}

		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((definition == null) ? 0 : definition.hashCode());
		result = prime * result + ((valueMap == null) ? 0 : valueMap.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof TaskSchemaScope)) {
			return false;
		}

		final TaskSchemaScope other = (TaskSchemaScope) obj;

		// Compares the sorted definitions, which is order-sensitive, and then the id-to-value
		// maps.
		if (!definition.equals(other.definition)) {
			return false;
		}

		return valueMap.equals(other.valueMap);
	}

	/**
	 * True when every field of other, taken in other's definition order, has an equal value here;
	 * an empty other yields true. Values match on internal value only.
	 */
	public boolean containsAll(@NonNull final TaskSchemaScope other) {
		Assert.isNotNull(other);

		for (final TaskSchemaField otherField : other) {
			if (!contains(otherField)) {
				return false;
			}
		}
		return true;
	}

	public boolean contains(@NonNull final TaskSchemaField field) {
		Assert.isNotNull(field);

		// A field whose id is absent here never matches; a present id matches only if the internal
		// values are equal.
		final TaskSchemaFieldValue value = getFieldValue(field.getId());
		if (value != null) {
			return value.equals(field.getValue());
		}
		return false;
	}

	public boolean hasFieldId(@NonNull final TaskSchemaFieldId id) {
		Assert.isNotNull(id);
		return definition.contains(id);
	}

	public int size() {
		return valueMap.size();
	}

	/**
	 * Collects fields for a scope. With a definition, each id must be in it and all of them must
	 * be given before build; without one (null), any ids are accepted.
	 */
	public static class Builder {

		private final TaskSchemaScopeDefinition definition;

		private final List<TaskSchemaField> fields;

		public Builder() {
			this.definition = null;
			fields = new ArrayList<TaskSchemaField>();
		}

		public Builder(@NonNull final TaskSchemaScopeDefinition definition) {
			Assert.isNotNull(definition);

			this.definition = definition;
			fields = new ArrayList<TaskSchemaField>();
		}

		private boolean hasDefinition() {
			if (definition != null) {
				return true;
			}

			return false;
		}

		private boolean hasField(@NonNull final TaskSchemaFieldId id) {
			Assert.isNotNull(id);
			for (final TaskSchemaField field : fields) {
				if (field.getId().equals(id)) {
					return true;
				}
			}
			return false;
		}

		@NonNull
		public Builder addField(@NonNull final TaskSchemaFieldId id, @NonNull final TaskSchemaFieldValue value) {

			Assert.isNotNull(id);
			Assert.isNotNull(value);

			// Duplicates are found by id equality and rejected before the definition check,
			// whichever overload was called.
			if (hasField(id)) {
				throw new IllegalArgumentException("Task field " + id + " already exists.");
			}
			if (hasDefinition()) {
				final TaskSchemaFieldId existingId = definition.get(id);
				if (existingId != null) {
					// Stores the definition's own id instance that equals id, not the argument, so
					// the scope carries the definition's id object.
					fields.add(new TaskSchemaField(existingId, value));
					return this;
				}
				throw new IllegalArgumentException("Task field " + id + " not in definition");
			}

			fields.add(new TaskSchemaField(id, value));
			return this;
		}

		@NonNull
		public Builder addField(@NonNull final String id, @NonNull final String value) {
			Assert.isNotNull(id);
			Assert.isNotNull(value);

			if (hasDefinition()) {
				// The string is matched against each definition id's getId, and the returned
				// definition id, with whatever label it holds, is the one stored.
				final TaskSchemaFieldId existingId = definition.getById(id);
				if (existingId != null) {
					return addField(existingId, new TaskSchemaFieldValue(value, null));
				}
				throw new IllegalArgumentException("Task field id=" + id + " not in definition");
			}

			return addField(new TaskSchemaFieldId(id, null), new TaskSchemaFieldValue(value, null));
		}

		@NonNull
		public Builder addField(@NonNull final TaskSchemaFieldId id, final String value) {
			Assert.isNotNull(id);

			return addField(id, new TaskSchemaFieldValue(value, null));
		}

		@NonNull
		public Builder addFields(@NonNull final List<TaskSchemaField> fields) {
			Assert.isNotNull(fields);

			// Fields are added one at a time, so a bad field throws after the earlier ones are
			// already in the builder.
			for (final TaskSchemaField field : fields) {
				addField(field);
			}
			return this;
		}

		@NonNull
		public Builder addField(@NonNull final TaskSchemaField field) {
			Assert.isNotNull(field);

			return addField(field.getId(), field.getValue());
		}

		@NonNull
		public TaskSchemaScope build() {
			// Duplicates and ids outside the definition were already rejected on add, so a size
			// difference means some definition ids are missing. Example: definition a, b, c with a
			// and c added gives 3 versus 2, and the message lists b.
			if (hasDefinition() && definition.size() != fields.size()) {
				final StringBuilder missingFields = new StringBuilder();
				for (final TaskSchemaFieldId id : definition) {
					if (!hasField(id)) {
						if (missingFields.length() > 0) {
							missingFields.append(", ");
						}
						missingFields.append(id);
					}
				}
				throw new IllegalStateException("Missing schema definition field(s): " + missingFields);
			}

			// Sorts the builder's own list in place by TaskSchemaFieldId.compareTo; the new
			// definition below takes that order and replaces the one given to the builder.
			Collections.sort(fields, new Comparator<TaskSchemaField>() {

				@Override
				public int compare(final TaskSchemaField first, final TaskSchemaField second) {
					return first.getId().compareTo(second.getId());
				}
			});

			final TaskSchemaScopeDefinition.Builder sortedDefinitionBuilder = new TaskSchemaScopeDefinition.Builder();
			for (final TaskSchemaField field : fields) {
				sortedDefinitionBuilder.addField(field.getId());
			}
			return new TaskSchemaScope(sortedDefinitionBuilder.build(), fields);
		}
	}
}
