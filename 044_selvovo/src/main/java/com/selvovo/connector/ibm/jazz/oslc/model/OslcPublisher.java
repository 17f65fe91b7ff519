package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.Preconditions;

import org.apache.jena.rdf.model.Model;

/**
 * A rdfModel representation of an OSLC publisher for discovery of a root jazz service
 * 
 */
public class OslcPublisher extends OslcResource {

    /**
     * Construct an instance of an OslcPublisher using the given rdfModel.
     * 
     * @param rdfModel
     */
    public OslcPublisher(Model rdfModel) {
        super(rdfModel);
    }

    public String getVersion() {
        final String version = "http://jazz.net/xmlns/prod/jazz/jfs/1.0/version";

        // A null value fails in checkNotNull with NullPointerException. A resource value fails in
        // asLiteral.
        return Preconditions.checkNotNull(getSinglePropertyValue(version)).asLiteral()
                .getString();
    }

}
