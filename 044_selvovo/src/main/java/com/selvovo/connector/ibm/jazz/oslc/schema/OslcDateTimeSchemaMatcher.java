/*
 * Turns properties typed xsd:dateTime into date-time fields bounded between years 1700 and 9999.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import org.apache.jena.datatypes.xsd.XSDDatatype;

public class OslcDateTimeSchemaMatcher extends OslcSchemaFieldMatcher<DateTimeFieldBuilder> {

    @Override
    protected boolean matches(OslcResourceProperty property) {
        return property.getValueType().equals(XSDDatatype.XSDdateTime.getURI());
    }

    @Override
    protected DateTimeFieldBuilder createFieldBuilder(OslcResourceProperty property) {
        // Both bounds are midnight UTC, so the upper limit is the start of 9999-12-31, not its
        // end.
        return Fields.newDateTimeField().minValue(DateTimeFieldBuilder.newIso8601DateTime("1700-01-01T00:00:00.000+0000"))
                .maxValue(DateTimeFieldBuilder.newIso8601DateTime("9999-12-31T00:00:00.000+0000"));
    }

}
