/*
 * Converts date-time field values. Reads parse the server text with a date-only or a full
 * timestamp pattern, chosen by the field's constraints, and then shift the result. Writes format
 * with the shared format from PolarionConstants. Reads build a new parser on each call, while the
 * shared format instance is used for writes and supplies the time zone of the shift calendar.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.connector.polarion.alm.PolarionConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionDateTimeConverter extends PolarionSimpleFieldValueConverter<Date> {

	private final DateFormat format = PolarionConstants.createDateTimeFormat();

	protected PolarionDateTimeConverter(Field<Date> field) {
		super(field);
	}

	@Override
	@Nullable
	protected Date convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity) {
		if (value == null) {
			return null;
		}
		DateFormat format = null;
		Date result = null;

		// Any field carrying a precision constraint counts as date-only, whatever the constraint's
		// value.
		if (isDateOnly(field)) {
			format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		} else {
			// The trailing Z is quoted, so it is matched as a literal and the text is read in the
			// JVM's default time zone, not UTC.
			format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		}

		try {
			result = format.parse(value.toString());
		} catch (ParseException e) {
			// DateFormat.parse reads from the start of the text, so trailing extra characters are
			// ignored; text that cannot be parsed becomes a ConnectorException.
			throw new ConnectorException("Value cannot be parsed into a valid date", e);
		}

		// shift the parsed time by the local time zone's offset from UTC
		GregorianCalendar currCal = new GregorianCalendar();
		// The offset is taken at the parsed instant, so it reflects daylight saving at that
		// moment; with a zone two hours ahead of UTC, "T10:00:00.000Z" parses to 08:00 UTC, and
		// adding 7,200,000 ms gives 10:00 UTC.
		int offset = currCal.getTimeZone().getOffset(result.getTime());

		Calendar cal = Calendar.getInstance(this.format.getTimeZone());
		cal.setTime(result);
		cal.add(Calendar.MILLISECOND, offset);
		result = cal.getTime();

		return result;
	}

	@Override
	@Nullable
	protected String convertToSimpleServerValue(@Nullable Date value) {
		return value == null ? null : format.format(value);
	}

	private boolean isDateOnly(Field<?> field) {
		return field.getConstraints().hasConstraint(DateTimeFieldConstraints.PRECISION);
	}
}
