/*
 * Converts a duration that VersionOne stores as a decimal number of hours into a millisecond
 * Duration, and back again; null or empty text gives no value.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneDurationConverter extends VersionOneFieldValueConverter<Duration> {

	public VersionOneDurationConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	public Duration convertToArtifactValue(@Nullable String fieldValue, VersionOneAsset asset, Entity entity,
			ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
		if (Strings.isNullOrEmpty(fieldValue)) {
			return null;
		} else {
			// Hours become milliseconds: "1.5" gives 1.5 × 60 × 60 × 1000 = 5,400,000, and
			// non-numeric text makes parseDouble throw.
			double value = Double.parseDouble(fieldValue) * 60 * 60 * 1000;
			// Rounds to the nearest whole millisecond, so any fraction below one millisecond is
			// lost.
			return Duration.create(Math.round(value), TimeUnit.MILLISECONDS);
		}
	}

	@Override
	@Nullable
	protected String convertToVersionOneValue(@Nullable Duration value) {
		return (value == null) ? null : String.valueOf(convertDurationToHours(value));
	}

	private double convertDurationToHours(Duration value) {
		// Reverses the read conversion with floating-point division: 5,400,000 ms / 3,600,000 =
		// 1.5, written as "1.5", so partial hours are kept.
		return value.getAsMilliseconds() / 60.0 / 60.0 / 1000.0;
	}
}
