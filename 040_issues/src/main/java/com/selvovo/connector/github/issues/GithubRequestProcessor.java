package com.selvovo.connector.github.issues;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

public class GithubRequestProcessor extends RequestProcessor {

    private static final String USER_AGENT = "Tasktop GitHub Issues Connector";

    private static final String HEADER_V3 = "application/vnd.github.v3.text-match+json";

    public GithubRequestProcessor(Serializer serializer) {
        super(serializer);
    }

    /**
     * Sets a fixed User-Agent and an Accept header asking for version 3 JSON with text-match data.
     * The payload is ignored, and the serializer is used only by the superclass.
     */
    public void process(RestRequest restRequest, @Nullable Object requestPayload) {
        restRequest.httpHeader("User-Agent", USER_AGENT);
        restRequest.httpHeader("Accept", HEADER_V3);
    }
}
