/*
 * Converts decimal field values between Java Double and xsd:decimal RDF literals, relying on the
 * base converter for dispatch and null handling.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import java.math.BigDecimal;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

public class OslcDecimalConverter extends OslcFieldValueConverter<Double> {

	@Override
	protected @Nullable
	Double unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity context, ArtifactService service)
			 {
		// Double.valueOf parses the literal's lexical form, so "2.5" gives 2.5 and non-numeric
		// text throws NumberFormatException; a null literal yields null.
		return rdfLiteral == null ? null : Double.valueOf(rdfLiteral.getString());
	}

	@Override
	protected Literal marshalNonNullValue(Field<?> field, Double attributeValue) {
		// The value is written as plain decimal text without an exponent, typed xsd:decimal; 2.5 becomes "2.5".
		return ResourceFactory.createTypedLiteral(BigDecimal.valueOf(attributeValue).toPlainString(), XSDDatatype.XSDdecimal);
	}

}
