/*
 * Shared field builders for the worklog read and creation schemas; each schema adds readOnly where
 * needed and calls create itself.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;

import java.util.concurrent.TimeUnit;

public class PpmWorklogFields {

	/**
	 * Serves as both the smallest allowed duration and the precision step for durations.
	 */
	private static final int WORKLOG_MIN_VALUE_MS = 36;

	private PpmWorklogFields() {
	}

	/**
	 * Maps to the common worklog duration, which is required, may not go below
	 * WORKLOG_MIN_VALUE_MS and is constrained to that precision.
	 */
	static final DurationFieldBuilder buildDuration() {
		return Fields.newDurationField().mapsTo(WorklogFields.DURATION)
				.constrainPrecision(WORKLOG_MIN_VALUE_MS, TimeUnit.MILLISECONDS).required()
				.minValue(WORKLOG_MIN_VALUE_MS, TimeUnit.MILLISECONDS);
	}

	/**
	 * Already read-only at builder level, so no schema built from it can set the id.
	 */
	static final StringFieldBuilder buildId() {
		return Fields.newStringField().mapsTo(WorklogFields.ID).readOnly().required();
	}

	/**
	 * Start dates are bounded by the connector-wide DATE_MIN and DATE_MAX.
	 */
	static DateFieldBuilder buildStart() {
		return Fields.newDateField().mapsTo(WorklogFields.START).required().maxValue(PpmArtifactFields.DATE_MAX)
				.minValue(PpmArtifactFields.DATE_MIN);
	}

	static final DefaultFieldBuilder<PersonHandle> buildWorker() {
		return Fields.newPersonHandleField().mapsTo(WorklogFields.WORKER).required();
	}
}
