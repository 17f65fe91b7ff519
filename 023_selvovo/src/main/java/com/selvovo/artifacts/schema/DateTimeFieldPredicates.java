package com.selvovo.artifacts.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;

import java.text.MessageFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Standard field predicates referencing elements in {@link DateTimeFieldConstraints}
 */
public class DateTimeFieldPredicates {

	private DateTimeFieldPredicates() {
	}

	/**
	 * Predicate for {@code Date} fields that will accept the provided value.
	 * 
	 * @param value
	 *            value to apply to fields.
	 * 
	 * @return predicate for {@code Date} fields
	 */
	public static FieldPredicate acceptsValue(final Date value) {
		// A null value is rejected when the predicate is built, not later when it is applied.
		Preconditions.checkNotNull(value, "Must provide a value");
		// copy value to avoid reference changes down the line
		final Date referenceValue = new Date(value.getTime());
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("acceptsDate={0}",
						DateTimeFieldBuilder.formatAsIso8601DateTime(referenceValue));
			}

			@Override
			public boolean accept(Field<?> field) {
				// Fields whose type is not Date never match, whatever their constraints are; a
				// null field throws instead of returning false.
				if (Preconditions.checkNotNull(field).getType() != Date.class) {
					return false;
				}
				FieldConstraints constraints = Preconditions.checkNotNull(field).getConstraints();
				boolean matches = true;
				// Both bounds are inclusive, and a missing MIN_VALUE or MAX_VALUE constraint
				// leaves that side unbounded.
				if (constraints.hasConstraint(DateTimeFieldConstraints.MIN_VALUE)) {
					matches &= referenceValue.getTime() >= constraints
							.getConfiguration(DateTimeFieldConstraints.MIN_VALUE).getValue().getTime();
				}
				if (constraints.hasConstraint(DateTimeFieldConstraints.MAX_VALUE)) {
					matches &= referenceValue.getTime() <= constraints
							.getConfiguration(DateTimeFieldConstraints.MAX_VALUE).getValue().getTime();
				}
				// The value must be a whole multiple of one precision unit in milliseconds. For
				// example, with SECONDS, 1000 ms per unit: 2000 matches but 1500 does not.
				if (constraints.hasConstraint(DateTimeFieldConstraints.PRECISION)) {
					matches &= (referenceValue.getTime() % constraints
							.getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision().toMillis(1)) == 0;
				}
				return matches;
			}
		};
	}

	/**
	 * Predicate for fields whose precision constraint is the provided {@link TimeUnit}
	 * 
	 * @param timeUnit
	 *            target precision
	 * 
	 * @return predicate for fields with the provided precision
	 */
	public static FieldPredicate precision(final TimeUnit timeUnit) {
		// Matches only when a PRECISION constraint exists and its unit is exactly this one. The
		// field type is not checked.
		Preconditions.checkNotNull(timeUnit, "Must provide a timeUnit");
		return new FieldPredicate() {
			@Override
			public String toString() {
				return MessageFormat.format("precision={0}", timeUnit);
			}

			@Override
			public boolean accept(Field<?> field) {
				FieldConstraints constraints = field.getConstraints();
				return constraints.hasConstraint(DateTimeFieldConstraints.PRECISION)
						&& (constraints.getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision() == timeUnit);
			}
		};
	}

	/**
	 * Predicate for fields that have an {@code AFTER} or {@code BEFORE} constraint
	 * 
	 * @return predicate for fields with relative date-time constraints
	 */
	public static FieldPredicate hasRelativeConstraints() {
		// Either an AFTER or a BEFORE constraint is enough; the field type is not checked.
		return new FieldPredicate() {
			@Override
			public String toString() {
				return "has dateTimeGreaterThan or dateTimeLessThan constraints";
			}

			@Override
			public boolean accept(Field<?> field) {
				FieldConstraints constraints = field.getConstraints();
				return constraints.hasConstraint(DateTimeFieldConstraints.AFTER)
						|| constraints.hasConstraint(DateTimeFieldConstraints.BEFORE);
			}
		};
	}
}
