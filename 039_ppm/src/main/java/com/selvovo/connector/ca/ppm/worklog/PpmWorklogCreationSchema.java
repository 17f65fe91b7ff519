/*
 * Declares the fields a new PPM worklog must carry, namely duration, start and worker, all built
 * from PpmWorklogFields and left writable, unlike their read-only versions in PpmWorklogSchema.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.Date;

public class PpmWorklogCreationSchema extends DefineArtifactWorklogCreationSchemaOperation {
	public static final Field<Duration> DURATION = PpmWorklogFields.buildDuration().create();
	public static final Field<Date> START = PpmWorklogFields.buildStart().create();
	public static final Field<PersonHandle> WORKER = PpmWorklogFields.buildWorker().create();
}
