/*
 * Adds three fixed integration headers, naming the connector, its vendor and its version, to every
 * outgoing request, then lets the base processor handle the payload.
 */
package com.selvovo.connector.rally.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

public class RallyRequestProcessor extends RequestProcessor {
    static final String HEADER_NAME_INTEGRATION_NAME = "X-CAAgileCentralIntegrationName";
    static final String HEADER_VALUE_INTEGRATION_NAME = "Tasktop CA Agile Central Connector";
    static final String HEADER_NAME_INTEGRATION_VENDOR = "X-CAAgileCentralIntegrationVendor";
    static final String HEADER_VALUE_INTEGRATION_VENDOR = "Tasktop Technologies";
    static final String HEADER_NAME_INTEGRATION_VERSION = "X-CAAgileCentralIntegrationVersion";
    static final String HEADER_VALUE_INTEGRATION_VERSION = "unknown";

    public RallyRequestProcessor(Serializer serializer) {
        super(serializer);
    }

    @Override
    public void process(RestRequest restRequest, @Nullable Object requestPayload) {
        // The headers are set before delegating, so they are on the request whatever the base
        // processor does with the payload. The version value is always the literal unknown.
        restRequest.httpHeader(HEADER_NAME_INTEGRATION_NAME, HEADER_VALUE_INTEGRATION_NAME);
        restRequest.httpHeader(HEADER_NAME_INTEGRATION_VENDOR, HEADER_VALUE_INTEGRATION_VENDOR);
        restRequest.httpHeader(HEADER_NAME_INTEGRATION_VERSION, HEADER_VALUE_INTEGRATION_VERSION);
        super.process(restRequest, requestPayload);
    }
}
