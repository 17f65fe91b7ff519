/*
 * Converts between Rally date strings and Dates in both directions. Reading uses a date-only
 * parser for fields whose precision constraint is days, and a date-time parser otherwise. Writing
 * formats the entity's stored date with DATE_FORMAT, except feature planned-date fields, which are
 * passed to RallyPlannedDateValueConverter.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.DateTimeFieldConstraints;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.artifacts.types.Dates;
import com.selvovo.connector.rally.RallyConstants;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyDateValueConverter implements ToEntityValueConverter<String, Date>,
ToModelValueConverter<Date, String> {

	/**
	 * Z is a quoted literal, so the zone of the written time depends on how the DateFormat from
	 * RallyConstants is set up.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

	// All dates are stored as DateTimes but, most Rally Dates are expected to be Date only.
	private static final Dates DATETIMES = Dates.newDatesBuilder().create();

	private static final Dates DATES = Dates.newDatesBuilder().withPatterns("yyyy-MM-dd").withFormatPattern("yyyy-MM-dd").create();

	@Inject
	private ArtifactSchemaScopeStateProvider schemaScopeStateProvider;

	@Override
	@Nullable
	public Date toEntityValue(Entity entity, Field<Date> field, String value) {
		// Fields with no precision constraint, or with any precision other than days, use
		// DATETIMES.
		if (field.getConstraints().hasConstraint(DateTimeFieldConstraints.PRECISION)
				&& field.getConstraints().getConfiguration(DateTimeFieldConstraints.PRECISION)
						.getPrecision() == TimeUnit.DAYS) {
			return DATES.parse(value);
		} else {
			return DATETIMES.parse(value);
		}
	}

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<Date> field, Date value) {
		// need to get non-converted value
		Date date = entity.getAttributeChecked(field);

		// The passed value is ignored and the date is read from the entity. A new planned-date
		// converter is built on each call with the injected state provider.
		RallyPlannedDateValueConverter plannedDateConverter = new RallyPlannedDateValueConverter(
				schemaScopeStateProvider);
		if (!plannedDateConverter.isFeaturePlannedDate(field)) {
			DateFormat df = RallyConstants.createDateTimeFormat(DATE_FORMAT);
			return df.format(date);
		} else {
			return plannedDateConverter.toDateString(field, date);
		}
	}

}
