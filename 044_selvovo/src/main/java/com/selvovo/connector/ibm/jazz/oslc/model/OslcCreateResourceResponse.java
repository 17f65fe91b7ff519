/*
 * Holds the new resource URI given at construction in a final field and returns it unchanged from
 * its getter.
 */
package com.selvovo.connector.ibm.jazz.oslc.model;

/**
 * A response object for OSLC creation.
 * 
 * 
 */
public class OslcCreateResourceResponse {

    private final String newResourceUri;

    public OslcCreateResourceResponse(String newResourceUri) {
        this.newResourceUri = newResourceUri;
    }

    public String getNewResourceUri() {
        return newResourceUri;
    }

}
