/*
 * Declares the fields a client supplies when creating a VersionOne worklog: start date, duration
 * and worker, each built from the shared worklog field builders without the read-only flag.
 */
package com.selvovo.connector.versionone.crud.worklog;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.Date;

public class VersionOneWorklogCreationSchema extends DefineArtifactWorklogCreationSchemaOperation {

	public final static Field<Date> START = VersionOneWorklogFields.startField().create();
	public final static Field<Duration> DURATION = VersionOneWorklogFields.durationField().create();
	public final static Field<PersonHandle> WORKER = VersionOneWorklogFields.workerField().create();

}
