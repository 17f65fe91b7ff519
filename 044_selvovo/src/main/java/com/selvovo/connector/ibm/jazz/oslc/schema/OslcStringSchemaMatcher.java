/*
 * Accepts any property whose value type is the XSD string datatype URI, without checking
 * cardinality, and builds a string field that allows line breaks.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

import org.apache.jena.datatypes.xsd.XSDDatatype;

public class OslcStringSchemaMatcher extends OslcSchemaFieldMatcher<StringFieldBuilder> {

	@Override
	protected boolean matches(OslcResourceProperty resourceProperty) {
		return resourceProperty.getValueType().equals(XSDDatatype.XSDstring.getURI());
	}

	@Override
	protected StringFieldBuilder createFieldBuilder(OslcResourceProperty resourceProperty) {
		return Fields.newStringField().withLineBreaks();
	}
}
