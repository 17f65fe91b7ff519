/*
 * Turns properties typed xsd:boolean into plain boolean fields.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import org.apache.jena.datatypes.xsd.XSDDatatype;

public class OslcBooleanSchemaMatcher extends OslcSchemaFieldMatcher<FieldBuilder<Boolean, DefaultFieldBuilder<Boolean>>> {

    @Override
    protected boolean matches(OslcResourceProperty property) {
        // Only the exact XSD boolean datatype URI matches.
        return property.getValueType().equals(XSDDatatype.XSDboolean.getURI());
    }

    @Override
    protected DefaultFieldBuilder<Boolean> createFieldBuilder(OslcResourceProperty property) {
        return Fields.newBooleanField();
    }

}
