package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.schema.constraint.DurationFieldConstraints;

/**
 * Standard field predicates referencing elements in {@link DurationFieldConstraints}
 */
public class DurationFieldPredicates {

	private DurationFieldPredicates() {
	}

	/**
	 * Predicate for fields that have a {@code NOT_LESS_THAN} or {@code NOT_GREATER_THAN} constraint
	 * 
	 * @return predicate for fields with relative duration constraints
	 */
	public static FieldPredicate hasRelativeConstraints() {
		// Either bound constraint is enough to match; only the constraints are inspected, not the
		// field type.
		return new FieldPredicate() {
			@Override
			public String toString() {
				return "has durationNotLess or durationNotGreater constraints";
			}

			@Override
			public boolean accept(Field<?> field) {
				FieldConstraints constraints = field.getConstraints();
				return constraints.hasConstraint(DurationFieldConstraints.NOT_LESS_THAN)
						|| constraints.hasConstraint(DurationFieldConstraints.NOT_GREATER_THAN);
			}
		};
	}
}
