package com.selvovo.connector.ibm.rrc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcStringConverter;

import org.apache.jena.rdf.model.Literal;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A converter for the formatted ID field.
 * <p>
 * The prefix is supplied once at construction and prepended to every unmarshalled value.
 */
public class RrcFormattedIdConverter extends OslcStringConverter {

    private final String formattedIdPrefix;

    public RrcFormattedIdConverter(String formattedIdPrefix) {
        this.formattedIdPrefix = formattedIdPrefix;
    }

    /**
     * Decoding the literal is left to the parent class, and only the prefix is added here. For
     * example, prefix "REQ-" and literal "42" give "REQ-42".
     */
    @Override
    @Nullable
    protected String unmarshalRdfLiteral(@Nullable Literal rdfLiteral,
            Field<?> field,
            Entity entity,
            ArtifactService service) {
        // formatted ID value is just a string that we prepend the prefix to, so call the parent to do that
        String value = super.unmarshalRdfLiteral(rdfLiteral, field, entity, service);
        return value == null ? null : formattedIdPrefix + value;
    }

    @Override
    protected Literal marshalNonNullValue(Field<?> field, String literalValue) {
        // Writing is rejected outright, so this converter only ever reads the value from RDF.
        throw new UnsupportedOperationException(
                "Formatted ID is a read-only field and never needs to be written to RDF.");
    }
}
