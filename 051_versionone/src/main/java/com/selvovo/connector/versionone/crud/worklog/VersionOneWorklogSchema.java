/*
 * Declares the fields of a VersionOne worklog as read back from the server. Only DURATION is left
 * writable; ID, start, creator and worker are read-only. ID and creator appear here but not in the
 * creation schema.
 */
package com.selvovo.connector.versionone.crud.worklog;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.Date;

public class VersionOneWorklogSchema extends DefineArtifactWorklogSchemaOperation {

	public final static Field<Long> ID = VersionOneWorklogFields.idField().readOnly().create();
	public final static Field<Date> START = VersionOneWorklogFields.startField().readOnly().create();
	public final static Field<PersonHandle> CREATOR = VersionOneWorklogFields.creatorField().readOnly().create();
	public final static Field<Duration> DURATION = VersionOneWorklogFields.durationField().create();
	public final static Field<PersonHandle> WORKER = VersionOneWorklogFields.workerField().readOnly().create();

}
