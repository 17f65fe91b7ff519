/*
 * Converts Duration attributes to and from RDF literals that hold a whole count of milliseconds,
 * typed as xsd:duration.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcFieldValueConverter;

import java.util.concurrent.TimeUnit;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Literal value: milliseconds as long
 */
class RtcDurationConverter extends OslcFieldValueConverter<Duration> {

    @Override
    protected RDFNode marshalNonNullValue(Field<?> field, Duration duration) {
        // A 90-second duration, for example, is written as the literal "90000".
        return ResourceFactory.createTypedLiteral(String.valueOf(duration.getAsMilliseconds()),
                XSDDatatype.XSDduration);
    }

    @Override
    protected @Nullable
    Duration unmarshalRdfLiteral(@Nullable Literal rdfLiteral, Field<?> field, Entity entity, ArtifactService service) {
        // Both a missing literal and an empty lexical form, as produced by emptyRdfNode, read back
        // as no duration.
        if (rdfLiteral == null) {
            return null;
        }
        String durationString = rdfLiteral.getString();
        if (durationString.isEmpty()) {
            return null;
        }
        // Long.parseLong throws NumberFormatException for any non-integer text, for example "1.5".
        return Duration.create(Long.parseLong(durationString), TimeUnit.MILLISECONDS);
    }

    /**
     * Represents an empty duration as an empty xsd:duration literal, which unmarshalling maps back
     * to null.
     */
    protected @Nullable
    RDFNode emptyRdfNode() {
        return ResourceFactory.createTypedLiteral("", XSDDatatype.XSDduration);
    }

}
