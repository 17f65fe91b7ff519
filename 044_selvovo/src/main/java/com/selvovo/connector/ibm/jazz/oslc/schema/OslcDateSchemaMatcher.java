/*
 * Turns properties typed xsd:date into date fields limited to years 1700 through 9999.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import org.apache.jena.datatypes.xsd.XSDDatatype;

public class OslcDateSchemaMatcher extends OslcSchemaFieldMatcher<DateFieldBuilder> {

    @Override
    protected boolean matches(OslcResourceProperty property) {
        return property.getValueType().equals(XSDDatatype.XSDdate.getURI());
    }

    @Override
    protected DateFieldBuilder createFieldBuilder(OslcResourceProperty property) {
        // Bounds: earliest 1700-01-01, latest 9999-12-31, both inclusive as ISO-8601 dates.
        return Fields.newDateField().minValue(DateFieldBuilder.newIso8601Date("1700-01-01"))
                .maxValue(DateFieldBuilder.newIso8601Date("9999-12-31"));
    }
}
