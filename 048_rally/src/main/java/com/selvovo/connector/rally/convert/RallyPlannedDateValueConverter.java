/*
 * Formats planned start and end dates as UTC timestamp strings, shifted back by the offset of the
 * time zone kept in the schema scope state, with end dates moved one further second back.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeState;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.connector.rally.repository.RallyStateKeys;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class RallyPlannedDateValueConverter {
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	private final ArtifactSchemaScopeStateProvider schemaScopeStateProvider;

	public RallyPlannedDateValueConverter(final ArtifactSchemaScopeStateProvider schemaScopeStateProvider) {
		this.schemaScopeStateProvider = schemaScopeStateProvider;
	}

	public String toDateString(final Field<?> field, final Date plannedDate) {
		final ArtifactSchemaScopeState artifactSchemaScopeState = schemaScopeStateProvider.get();
		// The zone id is read from the scope state on every call, and ZoneId.of throws if it is
		// not a valid zone id.
		final String zoneId = artifactSchemaScopeState.get(RallyStateKeys.TIME_ZONE);
		final ZonedDateTime plannedZoneDateTime = ZonedDateTime.ofInstant(plannedDate.toInstant(), ZoneId.of(zoneId));
		final ZonedDateTime adjustedZoneDateTime;
		// The shift is minus the zone's offset at that instant: with offset +02:00 an instant of
		// 22:00:00Z is formatted as 20:00:00.000Z, and with offset -05:00 the instant moves five
		// hours later.
		final int totalOffsetSeconds = -plannedZoneDateTime.getOffset().getTotalSeconds();
		if (Objects.equals(field.getIdentity(), "PlannedEndDate")) {
			// PlannedEndDate goes one more second back, so the same +02:00 example gives
			// 19:59:59.000Z.
			adjustedZoneDateTime = plannedZoneDateTime.plusSeconds(totalOffsetSeconds - 1);
		} else {
			adjustedZoneDateTime = plannedZoneDateTime.plusSeconds(totalOffsetSeconds);
		}
		final ZonedDateTime utcZonedDateTime = ZonedDateTime.ofInstant(adjustedZoneDateTime.toInstant(), ZoneId.of("GMT"));
		return FORMATTER.format(utcZonedDateTime);
	}

	public boolean isFeaturePlannedDate(final Field<?> field) {
		return field.getIdentity().equals("PlannedEndDate") || field.getIdentity().equals(
				"PlannedStartDate");
	}

}
