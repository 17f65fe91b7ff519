/*
 * Converts effort durations between Rally's string of hours and the Duration type, parsing hours
 * on the way in and formatting minutes as hours on the way out.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Duration;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class RallyStringDurationConverter extends RallyDurationConverter
		implements ToEntityValueConverter<String, Duration>, ToModelValueConverter<Duration, String> {

	@Override
	public @Nullable Duration toEntityValue(final Entity entity, final Field<Duration> field, final String value) {
		// Double.parseDouble throws for a string that is not a number; the parsed hours go to the
		// inherited converter.
		return convertHoursDoubleToDuration(Double.parseDouble(value));
	}

	@Override
	public @Nullable String toModelValue(final Entity entity, final Field<Duration> field, final Duration value) {
		Double hours = value.getAsMinutes() / 60.0;
		// At most two decimals with trailing zeros dropped: 90 minutes gives 1.5, 100 minutes
		// gives 1.67 and 120 minutes gives 2.
		return MessageFormat.format("{0,number,#.##}", hours);
	}
}
