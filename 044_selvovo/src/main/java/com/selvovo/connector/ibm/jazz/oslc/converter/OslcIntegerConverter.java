/*
 * Converts Long field values to xsd:int literals and parses literal text back to Long, relying on
 * the base converter for dispatch and null handling.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

public class OslcIntegerConverter extends OslcFieldValueConverter<Long> {

	@Override
	protected @Nullable
	Long unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity context, ArtifactService service)
			 {
		// Long.valueOf parses the lexical form, so "42" gives 42L and text such as "4.2" throws
		// NumberFormatException.
		return rdfLiteral == null ? null : Long.valueOf(rdfLiteral.getString());
	}

	@Override
	protected Literal marshalNonNullValue(Field<?> field, Long attributeValue) {
		// The decimal string of the value is typed xsd:int, so 42L becomes "42" with that
		// datatype.
		return ResourceFactory.createTypedLiteral(attributeValue.toString(), XSDDatatype.XSDint);
	}
}
