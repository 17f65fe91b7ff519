/*
 * Converts in both directions between Duration entity values and a whole number of seconds. For
 * example, 3600 becomes a one-hour Duration, and that Duration gives back 3600. The entity and
 * field arguments are not used.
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
 * Converts between Duration values and a number of seconds.
 */
class JiraDurationLongValueConverter
		implements ToEntityValueConverter<Long, Duration>, ToModelValueConverter<Duration, Long> {

	@Override
	@Nullable
	public Duration toEntityValue(Entity entity, Field<Duration> field, Long value) {
		// TimeUnit.SECONDS fixes the unit of the incoming number, so 90 means ninety seconds, not
		// minutes.
		return Duration.create(value, TimeUnit.SECONDS);
	}

	@Override
	@Nullable
	public Long toModelValue(Entity entity, Field<Duration> field, Duration value) {
		// Returns the number of seconds, the same unit toEntityValue reads.
		return value.getAsSeconds();
	}

}
