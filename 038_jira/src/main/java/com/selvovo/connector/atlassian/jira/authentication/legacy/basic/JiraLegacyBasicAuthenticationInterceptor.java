/*
 * Adds HTTP Basic authentication to each outgoing REST request. It reads the stored username and
 * password from the authentication state and joins them as "user:password". It then Base64-encodes
 * the UTF-8 bytes, sets the Authorization header and passes the request on to the base
 * interceptor.
 */
package com.selvovo.connector.atlassian.jira.authentication.legacy.basic;

import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Base64;

import javax.inject.Inject;

public class JiraLegacyBasicAuthenticationInterceptor extends RestCallInterceptor {

    /**
     * Injected; gives access to the authentication state that JiraLegacyBasicAuthentication fills
     * under its USERNAME and PASSWORD keys.
     */
    @Inject
    private AuthenticationStateProvider stateProvider;

    public JiraLegacyBasicAuthenticationInterceptor() {
    }

    @Override
    public void interceptRequest(RestRequest request) {
        // Create a header value for Basic Authorization based on userid:password
        String unencodedBasicAuthValue = MessageFormat.format("{0}:{1}", getUsername(), getPassword());
        // Example: user "bob" and password "pw" give "bob:pw", which encodes to "Ym9iOnB3" and is
        // sent as "Basic Ym9iOnB3".
        String encodedBasicAuthValue = Base64.getEncoder().encodeToString(
            unencodedBasicAuthValue.getBytes(StandardCharsets.UTF_8));

        // Add the header to the REST request
        request.httpHeader("Authorization", "Basic " + encodedBasicAuthValue);
        // The base interceptor runs after the header is set, so it sees the authenticated request.
        super.interceptRequest(request);
    }

    /**
     * Both getters read the state at call time, so each request uses whatever values are currently
     * stored.
     */
    private String getPassword() {
        return stateProvider.get().get(JiraLegacyBasicAuthentication.PASSWORD);
    }

    private String getUsername() {
        return stateProvider.get().get(JiraLegacyBasicAuthentication.USERNAME);
    }

}
