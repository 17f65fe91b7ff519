/*
 * Field predicate that accepts a field when any component does, testing components in list order
 * and stopping at the first acceptance; an empty list accepts nothing.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;

import java.text.MessageFormat;
import java.util.List;

public class OrFieldPredicate extends FieldPredicate {

	private final List<FieldPredicate> components;

	public OrFieldPredicate(List<FieldPredicate> components) {
		this.components = Preconditions.checkNotNull(components);
	}

	@Override
	public boolean accept(Field<?> field) {
		for (FieldPredicate component : components) {
			if (component.accept(field)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		// Renders as or(a, b) from each component's toString.
		return MessageFormat.format("or({0})", Joiner.on(", ").join(components));
	}
}
