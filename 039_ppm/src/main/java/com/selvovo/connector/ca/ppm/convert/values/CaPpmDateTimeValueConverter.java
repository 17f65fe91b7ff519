/*
 * Converts PPM date-time values between NSQL or XOG strings and java.util.Date. Reading passes
 * non-empty strings to the base class parse, which treats them as UTC. Writing expresses the date
 * in UTC as an XML date-time without a time zone or fractional seconds. Field settings shape the
 * output: a day-precision constraint zeroes the time, and the without-time property switches to a
 * date-only pattern.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmDateTimeValueConverter extends CaPpmFieldValueConverter<Date> {

	/**
	 * When a field sets this to true, dateToXogString writes only the date part instead of the
	 * full XML date-time.
	 */
	public static final FieldPropertyKey<Boolean> PROP_XOG_VALUE_WITHOUT_TIME = FieldPropertyKey
			.booleanProperty("xog.value.without.time");

	@Override
	@Nullable
	public Date toArtifactValue(CaPpmGenericObjectRecord record, Field<Date> field, Entity entity) {
		String nsqlValue = getNsqlValue(record, field);
		return toArtifactValue(nsqlValue, field, entity);
	}

	@Override
	@Nullable
	public Date toArtifactValue(@Nullable String nsqlValue, Field<Date> field, Entity entity) {
		// Null or empty input yields null rather than a parse failure.
		return Strings.isNullOrEmpty(nsqlValue) ? null : nsqlStringToDate(Preconditions.checkNotNull(nsqlValue));
	}

	@Override
	@Nullable
	public String toXogValue(@Nullable Date artifactValue, Field<?> field) {
		return (artifactValue == null) ? null : dateToXogString(field, artifactValue);
	}

	public static String dateToXogString(Field<?> field, Date value) {
		try {
			final GregorianCalendar c = new GregorianCalendar();
			// express the date in UTC
			c.setTime(value);
			c.setTimeZone(TimeZone.getTimeZone("UTC"));

			final XMLGregorianCalendar xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
			// leave the time zone out of the written value
			xmlDate.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
			// Setting to null keeps ".000" from being appended to the timestamp
			xmlDate.setFractionalSecond(null);
			if (isDateField(field)) {
				// For day-precision fields the time becomes 00:00:00 while the UTC date is kept.
				xmlDate.setTime(0, 0, 0);
			}

			if (field.hasProperty(PROP_XOG_VALUE_WITHOUT_TIME) && field.getPropertyChecked(PROP_XOG_VALUE_WITHOUT_TIME)) {
				return new SimpleDateFormat("yyy-MM-dd", Locale.getDefault()).format(xmlDate.toGregorianCalendar()
						.getTime());
			} else {
				return xmlDate.toXMLFormat();
			}
		} catch (DatatypeConfigurationException e) {
			// A missing XML datatype factory is wrapped in an unchecked exception, so callers need
			// no checked handling.
			throw new RuntimeException(e);
		}
	}

	private static boolean isDateField(Field<?> field) {
		return field.getConstraints().hasConstraint(DateTimeFieldConstraints.PRECISION)
				&& TimeUnit.DAYS.equals(field.getConstraints()
						.getConfiguration(DateTimeFieldConstraints.PRECISION).getPrecision());
	}
}
