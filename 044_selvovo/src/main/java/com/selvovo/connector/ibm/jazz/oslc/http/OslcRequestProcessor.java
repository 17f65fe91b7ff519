/*
 * Adds the headers every OSLC request carries, OSLC core version 2.0 and Accept-Language en-US,
 * and hands the RDF serializer to the superclass.
 */
package com.selvovo.connector.ibm.jazz.oslc.http;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;

import org.eclipse.jdt.annotation.Nullable;

public class OslcRequestProcessor extends RequestProcessor {

    public OslcRequestProcessor() {
        super(new RdfSerializer());
    }

    @Override
    public void process(RestRequest restRequest, @Nullable Object requestPayload) {
        // The payload argument is not consulted, so both headers are added to every request.
        setOslcApiHeaders(restRequest);
        setConsistentApiLanguageExpectation(restRequest);
    }

    private void setOslcApiHeaders(RestRequest request) {
        request.httpHeader("OSLC-Core-Version", "2.0");
    }

    private void setConsistentApiLanguageExpectation(RestRequest restRequest) {
        // Request all responses in English.
        restRequest.httpHeader("Accept-Language", "en-US");
    }

}
