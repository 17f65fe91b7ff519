/*
 * Maps a single ValueWithLabel to and from an xsd:string literal, keeping only the trimmed label
 * text.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts a field value stored in a literal node in an RDF model.
 */
class RtcMultiEntryStringListConverter extends OslcFieldValueConverter<ValueWithLabel> {

    @Override
    protected RDFNode marshalNonNullValue(Field<?> field, ValueWithLabel attributeValue) {
        // Only the trimmed label is written; the value's id is not part of the literal.
        return ResourceFactory.createTypedLiteral(attributeValue.getLabel().trim(), XSDDatatype.XSDstring);
    }

    @Override
    protected @Nullable
    ValueWithLabel unmarshalRdfLiteralWithOptions(@Nullable Literal rdfLiteral, Field<?> field, Entity entity,
            ArtifactOptionsProvider options) {
        // A missing literal, or one that is empty or only whitespace, yields null.
        if (rdfLiteral == null || Strings.isNullOrEmpty(rdfLiteral.getString().trim())) {
            return null;
        }
        // The stored text is trimmed, so a literal of " High " gives a value created from "High".
        return ValueWithLabel.create(rdfLiteral.getString().trim());
    }

}
