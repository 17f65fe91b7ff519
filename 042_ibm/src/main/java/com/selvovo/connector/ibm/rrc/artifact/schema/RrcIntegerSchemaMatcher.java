/*
 * Narrows the inherited integer matcher so that only properties whose value type is exactly the
 * xsd:integer URI match.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcIntegerSchemaMatcher;

import org.apache.jena.datatypes.xsd.XSDDatatype;

public class RrcIntegerSchemaMatcher extends OslcIntegerSchemaMatcher {

	@Override
	protected boolean matches(OslcResourceProperty resourceProperty) {
		String type = resourceProperty.getValueType();
		return type.equals(XSDDatatype.XSDinteger.getURI());
	}

}
