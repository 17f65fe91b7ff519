/*
 * Builds the field definitions for a worklog's duration, ID, start date and worker. Each is mapped
 * to the matching shared worklog field and marked required. Callers refine these builders further
 * and then call create() on them.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Date;
import java.util.concurrent.TimeUnit;

class CaPpmWorklogFields {

    /**
     * 36 ms is 0.00001 of an hour. It is used both as the precision step and as the smallest
     * allowed duration.
     */
    private static final int WORKLOG_MIN_VALUE_MS = 36;

    /**
     * 365,000 days is the upper limit of a duration.
     */
    private static final int WORKLOG_MAX_VALUE_DAYS = 365 * 1000;

    private static final Date WORKLOG_MAX_DATE = new Date(3452889600000L);

    static final DurationFieldBuilder buildDuration() {
        return Fields.newDurationField().mapsTo(WorklogFields.DURATION)
                .constrainPrecision(WORKLOG_MIN_VALUE_MS, TimeUnit.MILLISECONDS).required()
                .minValue(WORKLOG_MIN_VALUE_MS, TimeUnit.MILLISECONDS)
                .maxValue(WORKLOG_MAX_VALUE_DAYS, TimeUnit.DAYS);
    }

    static final StringFieldBuilder buildId() {
        // Read-only because the worklog ID is derived by the builders from the timesheet and the
        // actual's date, not entered by the user.
        return Fields.newStringField().mapsTo(WorklogFields.ID).readOnly().required();
    }

    static DateFieldBuilder buildStart() {
        // Starts from the connector's own date builder rather than Fields, and then adds the
        // required flag and the latest allowed date.
        return CaPpmArtifactFields.newDateFieldBuilder().mapsTo(WorklogFields.START).required()
                .maxValue(WORKLOG_MAX_DATE);
    }

    static final DefaultFieldBuilder<PersonHandle> buildWorker() {
        return Fields.newPersonHandleField().mapsTo(WorklogFields.WORKER).required();
    }

    /**
     * Utility class.
     */
    private CaPpmWorklogFields() {
        super();
    }
}
