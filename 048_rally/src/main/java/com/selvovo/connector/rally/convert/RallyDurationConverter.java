package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.types.Duration;

import java.util.concurrent.TimeUnit;

/**
 * This converter can be used to convert Rally double hours into ArtifactDurations. This will handle rounding errors so
 * you get
 * hours/minutes like 3.5 = 3h30m, and more complicated things like 0.0833 = 5m. There is no support for whole
 * days/weeks/months.
 * 
 */
public abstract class RallyDurationConverter {

	protected Duration convertHoursDoubleToDuration(double durationInHours) {
		// Rounds to the nearest minute: 0.0833 h is 4.998 min, giving 5; 3.5 h gives 210.
		long timeInMinutes = Math.round(durationInHours * TimeUnit.HOURS.toMinutes(1));
		return Duration.create(timeInMinutes, TimeUnit.MINUTES);
	}
}
