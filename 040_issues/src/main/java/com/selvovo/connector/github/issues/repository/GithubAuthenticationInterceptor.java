/*
 * Adds an Authorization header carrying the bearer token to each outgoing REST request. The token
 * is read from the current authentication state, where GithubAuthentication stored it.
 */
package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import javax.inject.Inject;

public class GithubAuthenticationInterceptor extends RestCallInterceptor {
    @Inject
    private AuthenticationStateProvider stateProvider;

    @Override
    public void interceptRequest(RestRequest request) {
        request.httpHeader("Authorization", "Bearer " + token());
    }

    protected String token() {
        // Authentication must have run before any request is intercepted.
        return stateProvider.get().get(GithubAuthentication.TOKEN_KEY);
    }
}
