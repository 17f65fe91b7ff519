package com.selvovo.artifacts.schema;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Defines semantics that can be associated with a field, together with the field types and component types (in the
 * case of a multi-valued field) they are valid for.
 */
@NoExtend
public class FieldSemantics {

	private final String identity;
	private final String label;
	private final Set<Class<?>> validTypes;
	private final Set<Class<?>> validComponentTypes;

	/**
	 * The type sets are copied into immutable sets, so later changes by the caller do not leak in
	 * and the getters return unmodifiable sets. Null elements are rejected.
	 */
	protected FieldSemantics(String identity, String label, Set<Class<?>> validTypes,
			Set<Class<?>> validComponentTypes) {
		this.identity = Preconditions.checkNotNull(identity, "Must provide an identity");
		this.label = Preconditions.checkNotNull(label, "Must provide a label");
		this.validTypes = ImmutableSet.copyOf(Preconditions.checkNotNull(validTypes, "Must provide validTypes"));
		this.validComponentTypes = ImmutableSet.copyOf(Preconditions.checkNotNull(validComponentTypes,
				"Must provide validComponentTypes"));
	}

	public String getIdentity() {
		return identity;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Get the field types for which this FieldSemantics can be applied.
	 */
	public Set<Class<?>> validFieldTypes() {
		return validTypes;
	}

	/**
	 * If this FieldSemantics can be applied to multi-value fields, get the component types for which this can be applied.
	 */
	public Set<Class<?>> validFieldComponentTypes() {
		return validComponentTypes;
	}

	@Override
	public int hashCode() {
		// Hash and equality use identity only. Two semantics with the same identity but different
		// labels or valid types are equal.
		return Objects.hashCode(identity);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so a subclass instance never equals a base instance even with
		// the same identity.
		if (getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equal(identity, ((FieldSemantics) obj).identity);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(FieldSemantics.class)
				.add("identity", identity)
				.add("label", label)
				.add("validTypes", validTypes)
				.add("validComponentTypes", validComponentTypes)
				.toString();
	}

}
