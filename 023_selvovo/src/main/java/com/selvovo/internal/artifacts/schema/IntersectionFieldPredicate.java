/*
 * Accepts a field only when it is in a snapshot of the fields given at construction.
 */
package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Ordering;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * This predicate accepts only fields that are present in a given collection of fields.
 */
public class IntersectionFieldPredicate extends FieldPredicate {

	private final Set<Field<?>> fields;

	public IntersectionFieldPredicate(Collection<Field<?>> fields) {
		// ImmutableSet.copyOf takes a snapshot and drops duplicates, so later changes to the
		// passed collection are not seen; Guava rejects null elements.
		this.fields = ImmutableSet.copyOf(checkNotNull(fields, "Must provide fields"));
	}

	@Override
	public boolean accept(Field<?> field) {
		// Membership relies on the fields' equals and hashCode.
		return fields.contains(field);
	}

	@Override
	public String toString() {
		// Identities are sorted naturally so the text does not depend on set order: fields b and a
		// print as "intersecting: [a, b]".
		final List<String> identities = fields.stream().map(Field::getIdentity).sorted(Ordering.natural())
				.collect(Collectors.toList());
		return MessageFormat.format("intersecting: [{0}]",Joiner.on(", ").join(identities));
	}

	public Set<Field<?>> getFields() {
		return fields;
	}

}
