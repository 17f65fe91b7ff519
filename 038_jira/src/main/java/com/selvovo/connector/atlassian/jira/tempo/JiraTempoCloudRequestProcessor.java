/*
 * Request processor that adds a bearer token to each outgoing Tempo request and then hands the
 * request to the base processor for the payload.
 */
package com.selvovo.connector.atlassian.jira.tempo;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

public class JiraTempoCloudRequestProcessor extends RequestProcessor {

    private final String apiToken;

    public JiraTempoCloudRequestProcessor(Serializer serializer, String apiToken) {
        super(serializer);
        this.apiToken = apiToken;

    }

    @Override
    public void process(RestRequest restRequest, @Nullable Object requestPayload) {
        // The header is set before the base class runs. This way it is already on the request when
        // the payload is handled and sent.
        restRequest.httpHeader("Authorization", "Bearer " + apiToken);
        super.process(restRequest, requestPayload);
    }
}
