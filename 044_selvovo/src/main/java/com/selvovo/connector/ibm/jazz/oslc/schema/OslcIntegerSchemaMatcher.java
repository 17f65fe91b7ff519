/*
 * Turns properties typed xsd:int into long fields bounded to the signed 32-bit range.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import org.apache.jena.datatypes.xsd.XSDDatatype;

public class OslcIntegerSchemaMatcher extends OslcSchemaFieldMatcher<LongFieldBuilder> {
    // 32-bit
    private final static Long LONG_MIN_VALUE = -2147483648L;
    /**
     * Together with the minimum, this limits values to what fits in a Java int.
     */
    private final static Long LONG_MAX_VALUE = 2147483647L;

    @Override
    protected boolean matches(OslcResourceProperty property) {
        String type = property.getValueType();
        // Only xsd:int matches; xsd:integer and xsd:long are not handled by this matcher.
        return type.equals(XSDDatatype.XSDint.getURI());
    }

    @Override
    protected LongFieldBuilder createFieldBuilder(OslcResourceProperty property) {
        return Fields.newLongField().minValue(LONG_MIN_VALUE).maxValue(LONG_MAX_VALUE);
    }

}
