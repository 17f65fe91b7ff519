package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.types.Duration;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Defines the creation schema for Rally worklogs, which allows the user to enter hours on a given date against an
 * artifact.
 * 
 */
public class RallyWorklogCreationSchema extends DefineArtifactWorklogCreationSchemaOperation {

    /**
     * The entry date maps to the worklog start. Hours must be whole half-hour steps of at most 24
     * per entry: for example, 7.5 is accepted but 7.25 and 25 are not.
     */
    public static final Field<Date> WORKLOG_DATE = Fields.newDateField().identity("DateVal") //$NON-NLS-1$
            .label("Date").mapsTo(WorklogFields.START) //$NON-NLS-1$
            .required().create();

    /**
     * Define a field for time and effort.
     */
    public static final Field<Duration> WORKLOG_HOURS = Fields.newDurationField().identity("Hours") //$NON-NLS-1$
            .label("Hours")//$NON-NLS-1$
            .mapsTo(WorklogFields.DURATION)//
            .constrainPrecision(30, TimeUnit.MINUTES)//
            .maxValue(24, TimeUnit.HOURS) //
            .required().create();

}
