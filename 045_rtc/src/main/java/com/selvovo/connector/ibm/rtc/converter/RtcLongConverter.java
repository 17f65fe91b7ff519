/*
 * Extends the OSLC long converter only so that an empty value is written as a plain, untyped
 * literal with an empty string.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.selvovo.connector.ibm.jazz.oslc.converter.OslcLongConverter;

import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

class RtcLongConverter extends OslcLongConverter {

    protected @Nullable
    RDFNode emptyRdfNode() {
        return ResourceFactory.createPlainLiteral("");
    }
}
