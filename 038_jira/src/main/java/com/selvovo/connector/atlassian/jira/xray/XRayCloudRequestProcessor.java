/*
 * Adds a bearer token from the shared authentication state to each outgoing Xray Cloud request,
 * then lets the base processor serialize the payload with the connector's default Gson settings.
 */
package com.selvovo.connector.atlassian.jira.xray;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;
import com.selvovo.connector.atlassian.jira.rest.JiraRestClientConfigurator;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudRequestProcessor extends RequestProcessor {

    private final AuthenticationStateProvider authProvider;

    public XRayCloudRequestProcessor(AuthenticationStateProvider authProvider) {
        super(new GsonSerializer(JiraRestClientConfigurator.createDefaultGsonBuilder()));
        this.authProvider = authProvider;
    }

    @Override
    public void process(RestRequest request, @Nullable Object requestPayload) {
        // The token is looked up on every call, so a token replaced in the state after
        // construction is used by later requests.
        request.httpHeader("Authorization",
                "Bearer " + authProvider.get().get(JiraSharedPerformAuthentication.X_RAY_CLOUD_TOKEN_STATE_KEY));
        super.process(request, requestPayload);
    }

}
