/*
 * Offers one FieldPredicate factory whose predicate accepts a field only when it has options and
 * carries the ACCEPTS_NEW_VALUE constraint; hasOptions is checked first, so constraints are read
 * only for fields with options.
 */
package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.schema.constraint.ValueWithLabelFieldConstraints;

public class ValueWithLabelFieldPredicates {

	public static FieldPredicate acceptsNewValues() {
		return new FieldPredicate() {

			@Override
			public String toString() {
				return "accepts new values"; //$NON-NLS-1$
			}

			@Override
			public boolean accept(Field<?> field) {
				return field.hasOptions() && field.getConstraints().hasConstraint(ValueWithLabelFieldConstraints.ACCEPTS_NEW_VALUE);
			}

		};
	}

	private ValueWithLabelFieldPredicates() {
	}
}
