package com.selvovo.connector.ibm.rrc;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcResponseProcessor;
import com.selvovo.connector.ibm.rrc.models.RrcLinkQueryResponse;

import java.io.Reader;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RrcOslcResponseProcessor extends OslcResponseProcessor {

    private static final String NULL_POINTER_EXCEPTION_MESSAGE = "java.lang.NullPointerException";
    private static final String AUTH_REQUIRED_HEADER_VALUE = "authrequired";
    private static final String HTTP_HEADER_AUTH_MESSAGE = "X-com-ibm-team-repository-web-auth-msg";

    public RrcOslcResponseProcessor(@Nullable String repositoryBaseUri) {
        super(repositoryBaseUri);
    }

    /**
     * Order matters: a 410 is handled before the session check, and the expired-session and
     * missing-artifact cases throw instead of returning an exception.
     */
    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        if (response.getResponseCode() == 410) {
            return handleHttp410Gone(response, reader);
        } else if (isAuthenticationStateExpired(response)) {
            // This is thrown rather than returned, so it propagates from here instead of being
            // handed back to the caller as the result.
            throw new AuthenticationStateExpiredException(
                    "JTS session expired after a period of inactivity. Authentication will be re-tried on the next request.");
        } else if (isMissingArtifact(response, reader)) {
        	throw new ArtifactNotFoundException();
        } else {
            return super.createUnsuccessfulException(response, reader);
        }
    }

    /**
     * Recognizes a server response where a requested artifact doesn't exist,
     * but the server answers with a 500 NPE instead of a 404.
     * @return true if RRC response's 500 represents case of missing ArtifactHandle 
     */
    private boolean isMissingArtifact(RestResponse<?> response, Reader reader) {
    	// Only 500 responses have their body read for messages; any other code is never treated as
    	// a missing artifact.
    	if (response.getResponseCode() == 500) {
    		List<String> messages = extractDetailedUnsuccessfulMessages(response, reader);
			return isNullPointerException(messages);
        } 
		return false;
	}

	private boolean isNullPointerException(List<String> messages) {
		for (String message : messages) {
			// This is a substring match, so any detailed message that mentions the NPE class name
			// counts as a missing artifact.
			if (message.contains(NULL_POINTER_EXCEPTION_MESSAGE)) {
				return true;
			}
		}
		return false;
	}

	/*
     * Special case for link query responses which come back with HTTP 401 and an RDF payload,
     * and hence shouldn't be treated as unsuccessful as they are by default 
     */
	private boolean isSuccessful401LinksResponse(RestResponse<?> response){
		// All three must hold: an RDF content type, a link-query payload type and a 401 code; any
		// other 401 still fails.
		if (isResponseHeaderValid(response) 
				&& RrcLinkQueryResponse.class.equals(response.getPayloadType()) 
				&& response.getResponseCode() == 401)
			return true;
		return false;
	}

	private boolean isResponseHeaderValid(RestResponse<?> response) {
		final String contentHeader = response.getHeader("Content-Type");
		return contentHeader != null && contentHeader.contains("application/rdf+xml");
	}

	@Override
    protected boolean isSuccessful(RestResponse<?> response) {
		// This check runs first, so a qualifying 401 is successful even if it also carries the
		// auth-required header.
		if (isSuccessful401LinksResponse(response)) {
			return true;
		}
        // A response that otherwise passes is still unsuccessful when the session has expired,
        // which routes it to createUnsuccessfulException.
        return super.isSuccessful(response) && !isAuthenticationStateExpired(response);
    }

    /**
     * The server is responding with these headers when a web session expires.
     * 
     * @param response
     *            the HTTP response
     * @return true if the response signals that authentication is required
     */
    private boolean isAuthenticationStateExpired(RestResponse<?> response) {
        String authRequiredMessageHeader = response.getHeader(HTTP_HEADER_AUTH_MESSAGE);
        if (authRequiredMessageHeader != null) {
            // The header value must match exactly and case-sensitively; a missing header means the
            // session is not expired.
            if (authRequiredMessageHeader.equals(AUTH_REQUIRED_HEADER_VALUE)) {
                return true;
            }
        }
        return false;
    }

	private ConnectorException handleHttp410Gone(RestResponse<?> response, Reader reader) {
		// A 410 on a query URL is reported as a transport error because the query is only
		// temporarily unavailable; any other 410 gets the default handling.
		if ( RrcQueryBuilder.isQueryUrl(response.getRequestURI().toString()) ) {
			return new ConnectorTransportException("Query temporarily not accessible.");
		} else
			return super.createUnsuccessfulException(response, reader);
	}

}
