/*
 * Adds the XSRF token from the shared authentication state as a header to outgoing requests. GET
 * requests are left untouched, and no header is sent until authentication has stored a non-empty
 * token.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.hp.alm.authentication.HpAlmAuthenticationOperation;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmRequestProcessor extends RequestProcessor {

    /**
     * Shared with authentication, which stores the token under XSRF_TOKEN_KEY.
     */
    private final AuthenticationStateProvider authenticationStateProvider;
    /**
     * Header name under which the stored token is sent.
     */
    private final String XSRF_TOKEN_HEADER = "X-XSRF-TOKEN";

    public HpAlmRequestProcessor(Serializer serializer, AuthenticationStateProvider authenticationStateProvider) {
        super(serializer);
        this.authenticationStateProvider = authenticationStateProvider;
    }

    /**
     * The request payload is not used; only non-GET requests are changed.
     */
    @Override
    public void process(RestRequest restRequest, @Nullable Object requestPayload) {
        if (!restRequest.getMethod().equals(HttpMethod.GET)) {
            addXSRFTokenIfPresent(restRequest);
        }

    }

    /**
     * Three conditions must hold before the header is set: some authentication state exists, it
     * holds the token key, and the token is non-empty.
     */
    private void addXSRFTokenIfPresent(RestRequest restRequest) {
        if (authenticationStateProvider.hasAuthenticationState()) {
            if (authenticationStateProvider.get().hasStateFor(HpAlmAuthenticationOperation.XSRF_TOKEN_KEY)) {
                String token = authenticationStateProvider.get().get(HpAlmAuthenticationOperation.XSRF_TOKEN_KEY);
                if (!token.isEmpty()) {
                    restRequest.httpHeader(XSRF_TOKEN_HEADER, token);
                }
            }
        }
    }

}
