/*
 * Maps Java strings to xsd:string literals and reads a literal's lexical form back unchanged,
 * relying on the base converter for dispatch.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

public class OslcStringConverter extends OslcFieldValueConverter<String> {

	@Override
	protected @Nullable
	String unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity context, ArtifactService service)
			 {
		// The lexical form is returned as is, without trimming or type checks.
		return rdfLiteral == null ? null : rdfLiteral.getString();
	}

	@Override
	protected Literal marshalNonNullValue(Field<?> field, String literalValue) {
		return ResourceFactory.createTypedLiteral(literalValue, XSDDatatype.XSDstring);
	}

	@Override
	protected Literal emptyRdfNode() {
		// Overrides the base null result, so a null string is written as an empty xsd:string
		// literal rather than producing no node.
		return ResourceFactory.createTypedLiteral("", XSDDatatype.XSDstring);
	}
}
