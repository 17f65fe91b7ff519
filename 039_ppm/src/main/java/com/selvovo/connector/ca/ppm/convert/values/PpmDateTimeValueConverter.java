package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.jdt.annotation.Nullable;

public class PpmDateTimeValueConverter extends PpmFieldValueConverter<Date> {

	@Nullable
	@Override
	public Date toArtifactValue(@Nullable String nsqlValue, Field<Date> field, Entity entity) {
		// Null and empty strings read as no date.
		return Strings.isNullOrEmpty(nsqlValue) ? null : nsqlStringToDate(nsqlValue);
	}

	@Nullable
	@Override
	public String toXogValue(@Nullable Date artifactValue, Field<?> field) {
		return (artifactValue == null) ? null : dateToXogString(field, artifactValue);
	}

	private Date nsqlStringToDate(String nsqlValue) {
		try {
			// Text that is not a valid xsd dateTime throws IllegalArgumentException, which is not
			// caught here.
			XMLGregorianCalendar xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(nsqlValue);
			/*
			 * Force the timezone to UTC so that XMLGregorianCalendar.toGregorianCalendar() does not fall back to the
			 * current machine time zone when the value has none.
			 */
			xmlGregorianCalendar.setTimezone(0);
			return xmlGregorianCalendar.toGregorianCalendar().getTime();
		} catch (DatatypeConfigurationException e) {
			throw Throwables.propagate(e);
		}
	}

	/**
	 * Converts a {@link Date} value to the string representation required by XOG - "YYYY-MM-dd'T'HH:mm:ss".
	 * 
	 * There is an assumption here that we do not care about TimeZone, we are strictly interested in the date & time
	 * fields, so the method returns them implicitly in the UTC time zone, irrespective of the machines current time
	 * zone. For fields with day precision the time components are zeroed.
	 * 
	 * @param field
	 *            the field whose precision constraint is applied
	 * @param date
	 *            the date to convert
	 * @return the XOG date/time string
	 */
	public static String dateToXogString(Field<?> field, Date date) {
		try {
			// Don't take the date timezone into account - we only want to keep the date & time components
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Changing the zone after setTime keeps the instant and recomputes the fields in UTC.
			// The instant 2020-01-01T15:00Z is rendered as 15:00 whatever the machine zone is.
			calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
			XMLGregorianCalendar xmlGregorianCalendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
			// With an undefined timezone and no fractional second, the output carries no "Z" or
			// ".SSS", for example "2020-01-01T15:00:00".
			xmlGregorianCalendar.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
			xmlGregorianCalendar.setFractionalSecond(null);
			if (field.getConstraints().hasDateTimePrecisionConstraint()
					&& TimeUnit.DAYS.equals(field.getConstraints().getDateTimePrecision())) {
				// Day precision gives "2020-01-01T00:00:00".
				xmlGregorianCalendar.setTime(0, 0, 0);
			}
			return xmlGregorianCalendar.toXMLFormat();
		} catch (DatatypeConfigurationException e) {
			throw Throwables.propagate(e);
		}
	}

}
