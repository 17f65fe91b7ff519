/*
 * Builds date-time fields with optional second or minute precision. Min, max, before and after
 * handling is shared with DateFieldBuilder through a DateFieldBuilderConstraints delegate. Unlike
 * the date builder, no precision constraint is added by default. create() builds the field, then
 * throws IllegalStateException if a before or after relation names the field's own template.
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
 * Builder for dateTime fields.
 * 
 */
public class DateTimeFieldBuilder extends FieldBuilder<Date, DateTimeFieldBuilder> {
	public static final String ISO_8601_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	private final DateFieldBuilderConstraints<DateTimeFieldBuilder> delegate;

	public static Date newIso8601DateTime(String dateString) {
		// Parses with the Dates builder defaults rather than ISO_8601_PATTERN, so the accepted
		// input depends on those defaults.
		return Dates.newDatesBuilder().create().parse(dateString);
	}

	public static String formatAsIso8601DateTime(Date date) {
		Preconditions.checkNotNull(date, "Must provide date");
		return Dates.newDatesBuilder().withFormatPattern(ISO_8601_PATTERN).create().format(date);
	}

	DateTimeFieldBuilder() {
		this(new DateFieldBuilderConstraints<DateTimeFieldBuilder>());
	}

	DateTimeFieldBuilder(DateFieldBuilderConstraints<DateTimeFieldBuilder> delegate) {
		super(Date.class);
		this.delegate = Preconditions.checkNotNull(delegate, "Must provide a delegate");
	}

	/**
	 * @param copyOf
	 */
	DateTimeFieldBuilder(DateTimeFieldBuilder copyOf) {
		super(copyOf);
		this.delegate = new DateFieldBuilderConstraints<DateTimeFieldBuilder>();
	}

	@Override
	public DateTimeFieldBuilder copy() {
		return new DateTimeFieldBuilder(this);
	}

	public DateTimeFieldBuilder constrainPrecision(TimeUnit precision) {
		Preconditions.checkNotNull(precision, "Must specify a precision");
		// Any other unit, such as DAYS or MILLISECONDS, throws IllegalArgumentException before a
		// constraint is added.
		Preconditions.checkArgument(precision == TimeUnit.SECONDS || precision == TimeUnit.MINUTES,
				"Only SECONDS and MINUTES are supported precision values (was: %s)", precision);
		constraint(new DateTimePrecisionConfiguration(precision));
		return this;
	}

	public DateTimeFieldBuilder minValue(Date minValue) {
		return delegate.minValue(this, minValue);
	}

	public DateTimeFieldBuilder maxValue(Date maxValue) {
		return delegate.maxValue(this, maxValue);
	}

	public DateTimeFieldBuilder before(FieldTemplate<Date> targetDateField) {
		// Throws IllegalStateException if a before or after relation is already configured,
		// because at most one relation is allowed.
		return delegate.before(this, targetDateField);
	}

	public DateTimeFieldBuilder after(FieldTemplate<Date> targetDateField) {
		return delegate.after(this, targetDateField);
	}

	@Override
	public Field<Date> create() {
		Field<Date> field = super.create();
		delegate.validate(field);
		return field;
	}

}
