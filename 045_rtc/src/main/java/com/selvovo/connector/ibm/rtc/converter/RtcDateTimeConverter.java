/*
 * Extends the OSLC date-time converter only in how an empty value is written: as an xsd:dateTime
 * typed literal whose lexical form is the empty string.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.selvovo.connector.ibm.jazz.oslc.converter.OslcDateTimeConverter;

import org.apache.jena.datatypes.xsd.XSDDatatype;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

class RtcDateTimeConverter extends OslcDateTimeConverter {

    @Override
    protected @Nullable
    Literal emptyRdfNode() {
        return ResourceFactory.createTypedLiteral("", XSDDatatype.XSDdateTime);
    }
}
