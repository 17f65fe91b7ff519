/*
 * Defines the worklog fields for this connector. Four fixed fields are built once as constants. A
 * time-code field is built on every call, because it depends on the project held in the schema
 * scope.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Date;
import java.util.List;

public class RtcWorklogSchema extends DefineArtifactWorklogSchemaOperation {
    public static final Field<Duration> DURATION = RtcWorklogFields.buildDuration().create();

    public static final Field<String> ID = RtcWorklogFields.buildId().readOnly().create();

    public static final Field<Date> START = RtcWorklogFields.buildStart().create();

    public static final Field<PersonHandle> WORKER = ((DefaultFieldBuilder) RtcWorklogFields.buildWorker().readOnly())
            .create();

    @Override
    public List<Field<?>> defineSchema(ArtifactSchemaScope context) {
        List<Field<?>> schema = super.defineSchema(context);

        // The time-code field is scoped to the project's id, so it is created on each call and
        // appended after the inherited fields instead of being held as a constant.
        ValueWithLabel project = context.getAttributeChecked(RtcFields.PROJECT);
        Field<ValueWithLabel> timeCode = RtcWorklogFields.buildTimeCode(project.getId())
                .readOnly().create();
        schema.add(timeCode);

        return schema;
    }
}
