/*
 * Converts between OSLC RDF literals and Double field values. Reading parses the literal's lexical
 * string, and writing emits an xsd:float typed literal built from the Double's text.
 */
package com.selvovo.connector.ibm.oslc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

public class OslcFloatConverter extends OslcFieldValueConverter<Double> {

    @Override
    @Nullable
    protected Double unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity entity,
            ArtifactService service) {
        // An absent literal maps to a null value, not to zero.
        if (rdfLiteral == null) {
            return null;
        }
        // Double.valueOf throws NumberFormatException for a non-numeric lexical form; "2.5" gives
        // 2.5.
        return Double.valueOf(rdfLiteral.getString());
    }

    @Override
    protected Literal marshalNonNullValue(Field<?> field, Double attributeValue) {
        // Double.toString supplies the lexical form, such as "2.5" or "1.0E10".
        return ResourceFactory.createTypedLiteral(attributeValue.toString(), XSDDatatype.XSDfloat);
    }
}
