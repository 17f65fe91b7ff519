/*
 * Signs each outgoing REST request with OAuth 1.0a. It loads the consumer key, token, verification
 * code and private-key string from the authentication state under
 * JiraOAuth1aPerformAuthentication's keys. It rebuilds the PrivateKey and pairs these values with
 * the request's own method and URI. It then sets the resulting Authorization header.
 */
package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.security.PrivateKey;

import javax.inject.Inject;

/**
 * Called after successful completion of OAuth 1.0a to intercept and authenticate a REST request
 */
class JiraOAuth1aAuthenticationInterceptor extends RestCallInterceptor {

    @Inject
    private AuthenticationStateProvider authenticationStateProvider;

    private final JiraOAuth1aAuthorizationHeaderCreator headerCreator = new JiraOAuth1aAuthorizationHeaderCreator();

    private final JiraOAuth1aPrivateKeyCreator privateKeyCreator = new JiraOAuth1aPrivateKeyCreator();

    /**
     * Adds the Authorization header to the REST request and, as such, overrides the super class implementation
     */
    @Override
    public void interceptRequest(RestRequest request) {
        JiraOAuth1aRequestSignatureParameters signatureParameters = createOAuth1ParametersForSigning(request);

        // Passes false here, unlike the access-token exchange, which passes true to the same
        // creator.
        String authorizationHeaderValue = headerCreator.createAuthorizationHeaderValue(signatureParameters, false);

        // The base interceptRequest is not called, so adding this header is the only change made
        // to the request.
        request.httpHeader("Authorization", authorizationHeaderValue);
    }

    protected JiraOAuth1aRequestSignatureParameters createOAuth1ParametersForSigning(RestRequest request) {
        // The state is read at call time, so every request picks up the currently stored values.
        AuthenticationState state = authenticationStateProvider.get();
        String consumerKey = state.get(JiraOAuth1aPerformAuthentication.OAUTH_1A_CONSUMER_STATE_KEY);
        String token = state.get(JiraOAuth1aPerformAuthentication.OAUTH_1A_TOKEN_STATE_KEY);
        String verificationCode = state.get(JiraOAuth1aPerformAuthentication.OAUTH_1A_VERIFIER_STATE_KEY);

        String privateKeyString = state.get(JiraOAuth1aPerformAuthentication.OAUTH_1A_PRIVATE_STATE_KEY);
        // The key string is parsed again on every request; no PrivateKey is cached between calls.
        PrivateKey privateKey = privateKeyCreator.createPrivateKeyFromString(privateKeyString);

        // The method and URI come from the request being sent, so each signature belongs to that
        // one call.
        return new JiraOAuth1aRequestSignatureParameters(new JiraOAuth1aUrl(request.getMethod(), request.getURI()),
                consumerKey, token, verificationCode, privateKey);
    }

}
