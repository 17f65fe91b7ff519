package com.selvovo.artifacts.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.annotations.NoExtend;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for fields that any connector can use to safely represent standard field concepts with an associated
 * {@link StandardType}.
 *
 * You should not create your own standard fields - rather use one predefined in {@link StandardFields}.
 *
 */

@NoExtend
public abstract class StandardField {

	private final String identity;
	private final String label;
	private final String description;
	private final Set<Class<?>> validTypes;
	private final Set<Class<?>> validComponentTypes;
	private final Set<FieldSemantics> associatedFieldSemantics;

	protected StandardField(String identity, String label, String description, Set<Class<?>> validTypes,
			Set<Class<?>> validComponentTypes, @Nullable Set<FieldSemantics> associatedFieldSemantics) {
		super();
		// Each string must be neither null nor empty. A null fails checkNotNull and an empty
		// string fails checkArgument.
		this.identity = Preconditions.checkNotNull(identity);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(identity));
		this.label = Preconditions.checkNotNull(label);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(label));
		this.description = Preconditions.checkNotNull(description);
		Preconditions.checkArgument(!Strings.isNullOrEmpty(description));
		// ImmutableSet.copyOf rejects a null set or null elements, so both type sets are required
		// even when one is empty.
		this.validTypes = ImmutableSet.copyOf(validTypes);
		this.validComponentTypes = ImmutableSet.copyOf(validComponentTypes);
		// At least one plain type or list component type must exist. For example, no types and one
		// component type passes, and two empty sets fail.
		Preconditions.checkArgument(validTypes.size() + validComponentTypes.size() > 0);
		// A null semantics set is stored as an empty set, so the getter never returns null.
		this.associatedFieldSemantics = associatedFieldSemantics != null ? ImmutableSet
				.copyOf(associatedFieldSemantics) : Collections.<FieldSemantics> emptySet();
	}

	public String getIdentity() {
		return identity;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public Set<Class<?>> validFieldTypes() {
		return validTypes;
	}

	/**
	 * The set of acceptable component types that may be placed in a List<?> for this field. An empty set is acceptable
	 * for fields that don't support Lists.
	 */
	public Set<Class<?>> validFieldComponentTypes() {
		return validComponentTypes;
	}

	protected Set<FieldSemantics> getAssociatedFieldSemantics() {
		return associatedFieldSemantics;
	}

	@Override
	public int hashCode() {
		return identity.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses instanceof and identity only, so two different StandardField subclasses with the
		// same identity compare equal, unlike FieldTemplate.
		if (obj instanceof StandardField) {
			StandardField other = (StandardField) obj;
			return other.identity.equals(identity);
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		return identity;
	}

}
