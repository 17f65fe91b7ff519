/*
 * Converts between Boolean field values and xsd:boolean RDF literals in both directions.
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

public class OslcBooleanConverter extends OslcFieldValueConverter<Boolean> {

	@Override
	@Nullable
	protected Boolean unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity entity,
			ArtifactService service) {
		// Boolean.valueOf yields true only for "true" in any letter case; any other lexical form,
		// such as "1", yields false.
		return rdfLiteral == null ? null : Boolean.valueOf(rdfLiteral.getString());
	}

	@Override
	protected Literal marshalNonNullValue(Field<?> field, Boolean literalValue) {
		// toString gives "true" or "false", both valid xsd:boolean lexical forms.
		return ResourceFactory.createTypedLiteral(literalValue.toString(), XSDDatatype.XSDboolean);
	}

}
