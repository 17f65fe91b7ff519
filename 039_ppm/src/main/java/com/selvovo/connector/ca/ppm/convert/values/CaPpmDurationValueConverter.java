/*
 * Reads PPM duration values from NSQL as decimal numbers and turns them into Duration artifact
 * values. Writing durations back is not supported and always throws.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.google.common.base.Strings;
import com.google.common.primitives.Doubles;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmDurationValueConverter extends CaPpmFieldValueConverter<Duration> {

	@Override
	@Nullable
	public Duration toArtifactValue(CaPpmGenericObjectRecord record, Field<Duration> field, Entity entity) {
		String nsqlValue = getNsqlValue(record, field);
		return toArtifactValue(nsqlValue, field, entity);
	}

	@Override
	@Nullable
	public Duration toArtifactValue(@Nullable String nsqlValue, Field<Duration> field, Entity entity) {
		if (Strings.isNullOrEmpty(nsqlValue)) {
			return null;
		}
		Double hours = Doubles.tryParse(nsqlValue);
		if (hours == null) {
			// Text that is not a number, such as "abc", fails here instead of yielding null.
			throw new NumberFormatException("Couldn't parse: " + nsqlValue);
		}

		// The parsed number is scaled by 1000 and rounded to whole milliseconds, so "2.5" becomes
		// 2500 ms and "0.0004" becomes 0.
		return Duration.create(Math.round(1000 * hours), TimeUnit.MILLISECONDS);
	}

	@Override
	@Nullable
	public String toXogValue(@Nullable Duration artifactValue, Field<?> field) {
		throw new UnsupportedOperationException("Cannot write duration fields.");
	}
}
