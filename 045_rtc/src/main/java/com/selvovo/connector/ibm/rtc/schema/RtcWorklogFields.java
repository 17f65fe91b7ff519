/*
 * Shared builders for worklog fields, with the limits the RTC server accepts. Each method returns
 * an unfinished builder, so callers can adjust it before create().
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.concurrent.TimeUnit;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
class RtcWorklogFields {
	// limits for the duration of a single work log
	private static final int WORKLOG_MIN_VALUE_MS = 0;
	private static final int WORKLOG_PRECISION_MS = 360;
	private static final int WORKLOG_MAX_VALUE_HOURS = 24;

	// limits valid dates that the server code in the RTC should accept
	private static final String RTC_MIN_DATE_ISO_8601 = "1700-01-01T00:00:00.000+0000";
	private static final String RTC_MAX_DATE_ISO_8601 = "9999-12-31T00:00:00.000+0000";

	static final StringFieldBuilder buildId() {
		return Fields.newStringField().mapsTo(WorklogFields.ID).label("Time Entry").readOnly().required();
	}

	/**
	 * Durations range from 0 ms up to 24 hours and are constrained to a precision of 360 ms.
	 */
	static final DurationFieldBuilder buildDuration() {
		return Fields.newDurationField().mapsTo(WorklogFields.DURATION)
				.constrainPrecision(WORKLOG_PRECISION_MS, TimeUnit.MILLISECONDS)
				.maxValue(WORKLOG_MAX_VALUE_HOURS, TimeUnit.HOURS)
				.minValue(WORKLOG_MIN_VALUE_MS, TimeUnit.MILLISECONDS).required();
	}

	/**
	 * Start dates must fall between two fixed ISO 8601 bounds, parsed when the builder is made.
	 */
	static DateFieldBuilder buildStart() {
		return Fields.newDateField().mapsTo(WorklogFields.START)
				.minValue(DateTimeFieldBuilder.newIso8601DateTime(RTC_MIN_DATE_ISO_8601))
				.maxValue(DateTimeFieldBuilder.newIso8601DateTime(RTC_MAX_DATE_ISO_8601)).required();
	}

	static final DefaultFieldBuilder<PersonHandle> buildWorker() {
		return Fields.newPersonHandleField().mapsTo(WorklogFields.WORKER).required();
	}

	/**
	 * The project ID is stored as a field property, which ties the time code to one project; the
	 * worklog creation schema passes the scope's project here.
	 */
	static final ValueWithLabelFieldBuilder buildTimeCode(String projectId) {
		return Fields.newValueWithLabelField().mapsTo(RtcFieldTemplates.TIME_CODE).required()
				.property(RtcFieldProperties.PROJECT_ID, projectId);
	}

	private RtcWorklogFields() {
	};
}
