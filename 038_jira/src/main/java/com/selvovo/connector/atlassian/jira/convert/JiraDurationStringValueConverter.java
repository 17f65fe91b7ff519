/*
 * Reads Duration values from a string of seconds and writes them as a string of minutes with an
 * "m" suffix. The two directions use different units.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.Duration;

import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts Duration values from a string of seconds and to a string of minutes such as "90m".
 */
class JiraDurationStringValueConverter implements ToEntityValueConverter<String, Duration>,
ToModelValueConverter<Duration, String> {
	
	@Override
	@Nullable
	public Duration toEntityValue(Entity entity, Field<Duration> field, String value) {
		// Long.parseLong accepts only an optionally signed integer. Text such as "90m" throws
		// NumberFormatException. "5400" becomes a 90-minute Duration.
		return Duration.create(Long.parseLong(value), TimeUnit.SECONDS);
	}

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<Duration> field, Duration value) {
		// A 5400-second Duration becomes "90m". The output is in minutes, unlike the seconds this
		// class reads.
		return value.getAsMinutes() + "m";
	}

}
