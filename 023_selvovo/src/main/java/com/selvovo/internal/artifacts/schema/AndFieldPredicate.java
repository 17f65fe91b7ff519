/*
 * Accepts a field only when every component predicate accepts it, checking them in list order and
 * stopping at the first rejection. An empty list accepts every field.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;

import java.text.MessageFormat;
import java.util.List;

/**
 * A field predicate that is the logical and of some other predicates.
 */
public class AndFieldPredicate extends FieldPredicate {

	private final List<FieldPredicate> components;

	public AndFieldPredicate(List<FieldPredicate> components) {
		// The list reference is kept without copying, so later changes to the caller's list change
		// what this predicate checks.
		this.components = Preconditions.checkNotNull(components);
	}

	@Override
	public boolean accept(Field<?> field) {
		for (FieldPredicate predicate : components) {
			if (!predicate.accept(field)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public String toString() {
		// Renders nested predicates through their own toString, for example "and(a, b)".
		return MessageFormat.format("and({0})", Joiner.on(", ").join(components));
	}
}
