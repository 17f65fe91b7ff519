package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.Date;

/**
 * The CA PPM worklog creation schema. Fields available here are those required to create a worklog for CA PPM.
 */
public class CaPpmWorklogCreationSchema extends DefineArtifactWorklogCreationSchemaOperation {
	/**
	 * These three fields are the ones needed to create a worklog. Their definitions come from
	 * CaPpmWorklogFields.
	 */
	public static final Field<Duration> DURATION = CaPpmWorklogFields.buildDuration().create();
	public static final Field<Date> START = CaPpmWorklogFields.buildStart().create();
	public static final Field<PersonHandle> WORKER = CaPpmWorklogFields.buildWorker().create();
}
