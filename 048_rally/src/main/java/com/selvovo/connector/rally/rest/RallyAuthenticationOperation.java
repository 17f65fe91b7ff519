/*
 * Authenticates by first making a subscription request through the injected client, then fetching
 * a security token and saving it in the authentication state under a string key.
 */
package com.selvovo.connector.rally.rest;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.connector.rally.model.AuthorizeResponse;
import com.selvovo.connector.rally.model.SubscriptionResponse;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyAuthenticationOperation extends AuthenticationOperation {
    @Inject
    private RestClient client;

    public static final AuthenticationStateKey<String> SECURITY_TOKEN_STATE_KEY = AuthenticationStateKey.createStringKey("security-token");

    /**
     * Performs an authenticated request to the subscription, then requests the security token and stores it in the
     * authentication state.
     * 
     */
    @Blocking
    protected void authenticate() throws AuthenticationFailedException {
        // The response is discarded. The call only has to succeed, and any failure it raises stops
        // authentication before a token is requested.
        client.doGet("/subscription", SubscriptionResponse.class);

        String securityToken = getSecurityToken();
        // A null token from the authorize response counts as failed authentication, so no state is
        // stored.
        if (securityToken == null) {
            throw new AuthenticationFailedException("Missing authentication token");
        }
        addAuthenticationState(SECURITY_TOKEN_STATE_KEY, securityToken);
    }

    @Nullable
    private String getSecurityToken() {
        return client.doGet("/security/authorize", AuthorizeResponse.class).getSecurityToken();
    }
}
