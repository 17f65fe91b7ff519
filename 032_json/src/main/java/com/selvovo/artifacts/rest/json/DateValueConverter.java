/*
 * Converts a raw dynamic-attribute value to a Date by parsing its string form with one of two
 * formats chosen per field. A field whose schema has a precision constraint of DAYS uses the date
 * format. Every other field uses the date-time format, including one with no precision constraint
 * at all. Both formats share one lock, so parsing through either is serialized.
 */
package com.selvovo.artifacts.rest.json;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.json.DynamicAttributesFieldPopulator.ValueConverter;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

class DateValueConverter extends ValueConverter<Date> {
	private final DateFormat dateFormat;
	private final DateFormat dateTimeFormat;
	private final Object lock = new Object();

	DateValueConverter(DateFormat dateFormat, DateFormat dateTimeFormat) {
		this.dateFormat = checkNotNull(dateFormat, "Must provide a dateFormat");
		this.dateTimeFormat = checkNotNull(dateTimeFormat, "Must provide a dateTimeFormat");
	}

	@Override
	public @Nullable Date convert(Field<?> field, Object value) {
		String stringValue = checkNotNull(value).toString();
		// Empty text gives null instead of a parse error.
		if (stringValue.isEmpty()) {
			return null;
		}
		DateFormat format = isDateField(field) ? dateFormat : dateTimeFormat;
		try {
			synchronized (lock) {
				return format.parse(stringValue);
			}
		} catch (ParseException e) {
			// The failure is rethrown as ConnectorException, naming the field's log identity.
			throw new ConnectorException(MessageFormat.format("Cannot parse date value \"{0}\" for field {1}",
					stringValue, field.logIdentity()), e);
		}
	}

	private boolean isDateField(Field<?> field) {
		FieldConstraints constraints = field.getConstraints();
		// Presence is checked first so that getConfiguration is asked only for a constraint that
		// exists; a precision of HOURS, for example, still selects the date-time format.
		return constraints.hasConstraint(DateTimeFieldConstraints.PRECISION)
				&& constraints.getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision() == TimeUnit.DAYS;
	}

	DateFormat getDateFormat() {
		return dateFormat;
	}

	DateFormat getDateTimeFormat() {
		return dateTimeFormat;
	}
}
