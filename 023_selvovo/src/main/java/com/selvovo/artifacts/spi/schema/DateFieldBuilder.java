/*
 * Builds day-precision date fields. The constructor adds a DAYS precision constraint, and the min,
 * max, before and after calls go to a DateFieldBuilderConstraints helper, which adds the matching
 * constraint to this builder. create() builds the field through FieldBuilder, then has the helper
 * reject any before or after relation that points at the field's own template.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.internal.artifacts.schema.constraint.DateTimePrecisionConfiguration;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Builder for date fields.
 * 
 */
public class DateFieldBuilder extends FieldBuilder<Date, DateFieldBuilder> {

	private final DateFieldBuilderConstraints<DateFieldBuilder> delegate;

	public static Date newIso8601Date(String dateString) {
		// The day string gets midnight and a +0000 offset appended so it matches the full
		// millisecond pattern, so input must be date-only in yyyy-MM-dd form.
		return Dates.newDatesBuilder().withPatterns("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
				.parse(dateString + "T00:00:00.000+0000");
	}

	DateFieldBuilder() {
		this(new DateFieldBuilderConstraints<DateFieldBuilder>());
	}

	DateFieldBuilder(DateFieldBuilderConstraints<DateFieldBuilder> delegate) {
		super(Date.class);
		this.delegate = Preconditions.checkNotNull(delegate, "Must provide a delegate");
		constraint(new DateTimePrecisionConfiguration(TimeUnit.DAYS));
	}

	/**
	 * @param copyOf
	 */
	DateFieldBuilder(DateFieldBuilder copyOf) {
		super(copyOf);
		// The helper class has no fields, so a fresh instance behaves the same as the copied
		// builder's.
		this.delegate = new DateFieldBuilderConstraints<DateFieldBuilder>();
	}

	@Override
	public DateFieldBuilder copy() {
		return new DateFieldBuilder(this);
	}

	public DateFieldBuilder minValue(Date minValue) {
		return delegate.minValue(this, minValue);
	}

	public DateFieldBuilder maxValue(Date maxValue) {
		return delegate.maxValue(this, maxValue);
	}

	public DateFieldBuilder before(FieldTemplate<Date> targetDateField) {
		return delegate.before(this, targetDateField);
	}

	public DateFieldBuilder after(FieldTemplate<Date> targetDateField) {
		return delegate.after(this, targetDateField);
	}

	@Override
	public Field<Date> create() {
		Field<Date> field = super.create();
		delegate.validate(field);
		return field;
	}

}
