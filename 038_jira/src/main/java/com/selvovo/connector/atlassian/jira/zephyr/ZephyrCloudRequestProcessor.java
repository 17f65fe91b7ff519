package com.selvovo.connector.atlassian.jira.zephyr;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The request processor for all the Zephyr Cloud calls. Need to decorate the http request with auth token and access
 * key as headers for Zephyr Cloud.
 */
public class ZephyrCloudRequestProcessor extends RequestProcessor {
    /**
     * Sent as a header on every request along with the token.
     */
    private final String accessKey;

    private final String token;

    public ZephyrCloudRequestProcessor(Serializer serializer, String accessKey, String token) {
        super(serializer);
        this.accessKey = accessKey;
        this.token = token;
    }

    @Override
    public void process(RestRequest restRequest, @Nullable Object requestPayload) {
        // Both headers are added before delegating, so every processed request carries them. The
        // token is fixed per processor, so a new token needs a new processor.
        restRequest.httpHeader("Authorization", "JWT " + token);
        restRequest.httpHeader("zapiAccessKey", accessKey);

        super.process(restRequest, requestPayload);
    }
}
