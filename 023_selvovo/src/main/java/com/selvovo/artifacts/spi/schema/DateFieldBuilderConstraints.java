package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.internal.artifacts.schema.constraint.DateRelationAfterConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DateRelationBeforeConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DateTimeMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DateTimeMinValueConfiguration;

import java.text.MessageFormat;
import java.util.Date;

/**
 * Abstractions for common constraints for date and date-time fields.
 * 
 */
class DateFieldBuilderConstraints<S extends FieldBuilder<Date, S>> {

	/**
	 * Sets the minimum value for this date field.
	 * 
	 * @param minValue
	 */
	public S minValue(S builder, Date minValue) {
		builder.constraint(new DateTimeMinValueConfiguration(minValue));
		return builder;
	}

	/**
	 * Sets the maximum value for this date field.
	 * 
	 * @param maxValue
	 */
	public S maxValue(S builder, Date maxValue) {
		builder.constraint(new DateTimeMaxValueConfiguration(maxValue));
		return builder;
	}

	/**
	 * Constrains this date field to be before the given date field. Only one before or after constraint is allowed.
	 * 
	 * @param targetDateField
	 *            the field to create a relative constraint against
	 * @return
	 */
	public S before(S builder, FieldTemplate<Date> targetDateField) {
		Preconditions.checkNotNull(builder, "Must provide a builder");
		Preconditions.checkNotNull(targetDateField, "Must provide a targetDateField");
		// Checked before adding, so a second before() or after() fails with IllegalStateException
		// instead of holding two relation constraints.
		ensureNoOtherRelationConstraints(builder);
		builder.constraint(new DateRelationBeforeConfiguration(targetDateField));
		return builder;
	}

	/**
	 * Constrains this date field to be after the given date field. Only one before or after constraint is allowed.
	 * 
	 * @param targetDateField
	 *            the field to create a relative constraint against
	 * @return
	 */
	public S after(S builder, FieldTemplate<Date> targetDateField) {
		Preconditions.checkNotNull(builder, "Must provide a builder");
		Preconditions.checkNotNull(targetDateField, "Must provide a targetDateField");
		ensureNoOtherRelationConstraints(builder);
		builder.constraint(new DateRelationAfterConfiguration(targetDateField));
		return builder;
	}

	private void ensureNoOtherRelationConstraints(S builder) {
		// A non-null result means a configuration of that class was already present. Both kinds
		// are checked, so before() followed by after() also fails.
		Preconditions.checkState(builder.removeConstraintConfiguration(DateRelationBeforeConfiguration.class) == null,
				"Can have only one before or after date constraint.");
		Preconditions.checkState(builder.removeConstraintConfiguration(DateRelationAfterConfiguration.class) == null,
				"Can have only one before or after date constraint.");
	}

	/**
	 * Rejects a before or after constraint that targets the field's own template, since a date
	 * cannot be before or after itself. It needs the built field, so it runs from create() rather
	 * than from before() or after().
	 */
	public void validate(Field<Date> field) {
		Preconditions.checkNotNull(field, "Must provide a field");
		FieldConstraints constraints = field.getConstraints();

		// hasConstraint is tested first so that getConfiguration is only asked for a constraint
		// that exists.
		boolean beforeRefersToSelf = constraints.hasConstraint(DateTimeFieldConstraints.BEFORE)
				&& constraints.getConfiguration(DateTimeFieldConstraints.BEFORE).getRelation()
						.equals(field.getFieldTemplate());
		boolean afterRefersToSelf = constraints.hasConstraint(DateTimeFieldConstraints.AFTER)
				&& constraints.getConfiguration(DateTimeFieldConstraints.AFTER).getRelation()
						.equals(field.getFieldTemplate());

		if (beforeRefersToSelf || afterRefersToSelf) {
			throw new IllegalStateException(MessageFormat.format(
					"Relative date constraint for field {0} cannot refer to itself ({1}).", field.logIdentity(),
					Preconditions.checkNotNull(field.getFieldTemplate()).getLabel()));
		}
	}
}
