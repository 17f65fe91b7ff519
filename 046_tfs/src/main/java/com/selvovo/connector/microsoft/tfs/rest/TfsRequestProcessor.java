/*
 * Base request processor that sets a JSON Accept header with api-version 1.0, lets each subclass
 * add its own Content-Type, then defers to the inherited processing.
 */
package com.selvovo.connector.microsoft.tfs.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

public abstract class TfsRequestProcessor extends RequestProcessor {

    public TfsRequestProcessor(Serializer serializer) {
        super(serializer);
    }

    @Override
    public void process(RestRequest restRequest, @Nullable Object requestPayload) {
        restRequest.httpHeader("Accept", "application/json;api-version=1.0");

        // Both headers are set before delegating, so super.process receives the request with them
        // already present.
        addContentTypeHeader(restRequest);

        super.process(restRequest, requestPayload);
    }

    protected abstract void addContentTypeHeader(RestRequest restRequest);

}
