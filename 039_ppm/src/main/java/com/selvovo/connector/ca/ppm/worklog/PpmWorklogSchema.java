/*
 * Declares worklog fields as read from PPM: the creation fields made read-only, plus a required
 * id.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.Date;

public class PpmWorklogSchema extends DefineArtifactWorklogSchemaOperation {
	public static final Field<Duration> DURATION = PpmWorklogFields.buildDuration().readOnly().create();
	/**
	 * buildId is already read-only, so no further readOnly call is needed.
	 */
	public static final Field<String> ID = PpmWorklogFields.buildId().create();
	public static final Field<Date> START = PpmWorklogFields.buildStart().readOnly().create();
	public static final Field<PersonHandle> WORKER = PpmWorklogFields.buildWorker().readOnly().create();
}
