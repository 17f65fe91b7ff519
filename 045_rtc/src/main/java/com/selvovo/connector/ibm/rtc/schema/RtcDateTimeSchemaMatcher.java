/*
 * Matches OSLC resource properties whose value type is exactly XML Schema dateTime and builds
 * date/time fields bounded from the start of 1700 to the last day of 9999. A property named
 * closeDate also maps to the completed artifact field, read-only and labelled with its title.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaFieldMatcher;

public class RtcDateTimeSchemaMatcher extends OslcSchemaFieldMatcher<DateTimeFieldBuilder> {
    protected boolean matches(final OslcResourceProperty resourceProperty) {
        // A null value type would throw here rather than fail the match.
        return resourceProperty.getValueType().equals("http://www.w3.org/2001/XMLSchema#dateTime");
    }

    /**
     * Create a date/time field builder with a minimum and maximum value.
     */
    @Override
    protected DateTimeFieldBuilder createFieldBuilder(final OslcResourceProperty resourceProperty) {
        DateTimeFieldBuilder dateTimeFieldBuilder = Fields.newDateTimeField()
                    .minValue(DateTimeFieldBuilder.newIso8601DateTime("1700-01-01T00:00:00.000+0000"))
                    .maxValue(DateTimeFieldBuilder.newIso8601DateTime("9999-12-31T00:00:00.000+0000"));
        // closeDate must carry a title, or checkNotNull throws while the builder is created.
        if ("closeDate".equals(resourceProperty.getName())) {
            dateTimeFieldBuilder.mapsTo(ArtifactFields.COMPLETED).readOnly()
                                    .label(Preconditions.checkNotNull(resourceProperty.getTitle()));
        }
        return dateTimeFieldBuilder;
    }
}
