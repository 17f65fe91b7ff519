/*
 * Supplies the redirect target for responses that carry the JSA authorization redirect header.
 * JazzHtmlResponseHandler reads the same header and treats it as a sign of an expired session.
 */
package com.selvovo.connector.ibm.jazz.oslc.http;

import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.RedirectParticipant;
import com.selvovo.artifacts.rest.RestResponse;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

public class OslcRedirectParticipant implements RedirectParticipant {

    static final String JSA_AUTHORIZATION_REDIRECT_HEADER = "X-JSA-AUTHORIZATION-REDIRECT";

    @Override
    public @Nullable URI getLocation(RestResponse<?> response) {
        String authRedirect = response.getHeader(JSA_AUTHORIZATION_REDIRECT_HEADER);
        // Only GET and HEAD requests are redirected; any other method, or a missing header,
        // returns null.
        if (authRedirect != null && isRedirectableRequest(response)) {
            return URI.create(authRedirect);
        }
        return null;
    }

    private boolean isRedirectableRequest(RestResponse<?> response) {
        return response.getRequestMethod() == HttpMethod.GET || response.getRequestMethod() == HttpMethod.HEAD;
    }

}
