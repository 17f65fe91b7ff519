/*
 * Publishes the worklog schema fields. Duration, start and worker are made read-only here, on top
 * of the required settings from CaPpmWorklogFields.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.Date;

/**
 * @see com.selvovo.artifacts.schema.WorklogFields
 */
public class CaPpmWorklogSchema extends DefineArtifactWorklogSchemaOperation {

    public static final Field<Duration> DURATION = CaPpmWorklogFields.buildDuration().readOnly().create();

    /**
     * No readOnly() call is needed here, because buildId already sets it.
     */
    public static final Field<String> ID = CaPpmWorklogFields.buildId().create();

    public static final Field<Date> START = CaPpmWorklogFields.buildStart().readOnly().create();

    public static final Field<PersonHandle> WORKER = CaPpmWorklogFields.buildWorker().readOnly().create();

}
