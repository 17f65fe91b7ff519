/*
 * Builds an equality key from the values that guarded fields hold in a list of context entities,
 * plus the repository location value. Two keys are equal exactly when their value sets are equal,
 * which lets the lock cache hand one lock to operations on the same values.
 */
package com.selvovo.internal.artifacts.concurrency;

import com.google.common.base.MoreObjects;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class FieldSynchronizationKey {
	private final Set<Object> values;

	@Nullable
	public static FieldSynchronizationKey create(List<Entity> contextEntities, Set<FieldTemplate<?>> guardFields) {
		Set<Object> potentialValues = guardFields.stream().map(f -> findValue(contextEntities, f))
				.filter(Objects::nonNull).collect(Collectors.toSet());
		// With no guarded value found there is nothing to synchronize on, and null tells the
		// caller to skip locking.
		if (potentialValues.isEmpty()) {
			return null;
		}
		// Location is added only after the emptiness check, so it never produces a key alone; for
		// example, guard value A in a repository at L gives the key {A, L}.
		potentialValues.add(findValue(contextEntities, RepositoryFields.LOCATION));
		return new FieldSynchronizationKey(potentialValues);
	}

	private FieldSynchronizationKey(Set<Object> potentialValues) {
		this.values = potentialValues;
	}

	private static <T> T findValue(List<Entity> entities, FieldTemplate<T> field) {
		// Null entities are skipped, and the result is null when no entity's schema declares the
		// field.
		return entities.stream().filter(Objects::nonNull).filter(e -> e.getSchema().hasField(field)).findFirst()
				.map(e -> e.getAttribute(field)).orElse(null);
	}

	@Override
	public boolean equals(@Nullable final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		FieldSynchronizationKey other = (FieldSynchronizationKey) obj;
		return values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return com.google.common.base.Objects.hashCode(values);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("values", values).toString();
	}
}
