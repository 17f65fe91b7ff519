/*
 * Declares the fields of a Rally time-entry worklog, each built through the same fluent builder
 * and finished with create(). Every field except the last names a Rally attribute with identity()
 * and links it to a generic worklog field with mapsTo(), so values can move between the two.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Worklog schema for Rally time entries. Each field maps a Rally attribute, named by identity(),
 * to a generic worklog field.
 */
public class RallyWorklogSchema extends DefineArtifactWorklogSchemaOperation {

    public static final Field<String> ID = Fields
            .newStringField().identity("ObjectID").mapsTo(WorklogFields.ID).readOnly().required().create();

    public static final Field<Date> WORKLOG_DATE = Fields
            .newDateField().identity("DateVal").label("Date").mapsTo(WorklogFields.START).readOnly().required()
            .create();

    /**
     * Only hours are writable here. Precision is limited to three-minute steps, and a single entry
     * may not exceed 24 hours.
     */
    public static final Field<Duration> WORKLOG_HOURS = Fields
            .newDurationField().identity("Hours").label("Hours").mapsTo(WorklogFields.DURATION)
            .constrainPrecision(3L, TimeUnit.MINUTES).maxValue(24L, TimeUnit.HOURS).required().create();

    /**
     * Follows the same identity, label, mapsTo, readOnly, required chain as the other fields,
     * ending in create().
     */
    public static final Field<PersonHandle> WORKLOG_USER = ((DefaultFieldBuilder) ((DefaultFieldBuilder) ((DefaultFieldBuilder) ((DefaultFieldBuilder) ((DefaultFieldBuilder) Fields
            .newPersonHandleField().identity("User")).label("User")).mapsTo(WorklogFields.WORKER)).readOnly())
            .required()).create();

    /**
     * Has no mapsTo, so this item id stays a Rally-only attribute with no generic worklog
     * counterpart.
     */
    public static final Field<Long> WEEK_ENTRY_ID = Fields
            .newLongField().identity("TimeEntryItemId").label("Time Entry Item Id").readOnly().required().create();

}
