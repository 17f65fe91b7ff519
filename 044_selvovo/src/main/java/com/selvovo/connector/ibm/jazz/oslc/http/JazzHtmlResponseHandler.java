package com.selvovo.connector.ibm.jazz.oslc.http;

import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.ibm.jazz.jts.JazzOAuthAuthenticator;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Optional;

public class JazzHtmlResponseHandler {
    /**
     * Both markers are matched as exact substrings of the body. Any difference in quoting or
     * spacing means the prompt is not recognised, and the page is reported as an ordinary error
     * instead.
     */
    private static final String JAZZ_WEB_AUTH_JS_VARIABLE = "net.jazz.ajax._appPath = \"/jazz/auth/authrequired\";";
    private static final String JAZZ_WEB_APP_AUTH_JS_INSTRUCTION = "net.jazz.ajax.ui.PlatformUI.createAndRunWorkbench(\"net.jazz.web.app.authrequired\");";

    /**
     * Create a String representation of the received response (HTML or plain
     * text) in order to display it in an error message.
     * 
     * @return the processed response payload as a String.
     */
    public static String extractStringFromReader(Reader reader) {
        // Reads the reader to its end without closing it, so the reader cannot be read again
        // afterwards.
        try {
            return CharStreams.toString(reader);
        } catch (IOException e) {
            throw new ConnectorException(
                    "It wasn't possible to read the received response. Error reading from Reader", e);
        }
    }

    /**
     * Handles responses that contain unexpected HTML content; authentication
     * failures are detected (JAZZ_WEB_AUTH_JS_INSTRUCTION), resulting in
     * AuthenticationStateExpiredException, which will cause authentication to
     * be re-attempted.
     * 
     */
    public static void handleHtmlErrorResponse(RestResponse<?> response, String responseString, String errorHeader) {
        // This method never returns normally; every branch throws. The authentication check comes
        // first, so a login page never ends up as a retry.
        if (responseContainsAuthenticationPrompt(responseString)) {
            throw new AuthenticationStateExpiredException(
                    "Session expired after a period of inactivity. Authentication will be re-tried on the next request.");
        } else if (responseString.length() == 0) {
            // An empty payload is treated as a transient failure and retried.
            throw new RetryOperationException(createHtmlErrorResponseException(response, responseString, errorHeader));
        } else {
            throw createHtmlErrorResponseException(response, responseString, errorHeader);
        }
    }

    private static boolean responseContainsAuthenticationPrompt(String responseString) {
        // These are used when JTS initiates authentication.
        return responseString.contains(JAZZ_WEB_AUTH_JS_VARIABLE)
                || responseString.contains(JAZZ_WEB_APP_AUTH_JS_INSTRUCTION);
    }

    public static ConnectorException createHtmlErrorResponseException(RestResponse<?> response,
            String responseAsString, String errorHeader) {
        // The header is placed directly before the request detail, which begins with a newline.
        // For example, 500 "Server Error" with header "Bad; " gives "(HTTP 500: Server Error):
        // Bad; " followed by "\nRequest URL: ..." and then the body.
        return new ConnectorException(MessageFormat.format("(HTTP {0}: {1}): {2}{3}\nResponse:\n{4}",
                response.getResponseCode(), response.getStatusPhrase(), errorHeader,
                getRequestInfoAsErrorDetail(response), responseAsString));
    }

    /**
     * Short-circuit OR. Any one of the three checks marks the state as expired, so a successful
     * status code can still count as expired.
     */
    public static boolean isAuthenticationStateExpired(RestResponse<?> response) {
        // The authentication state is considered expired if:
        // - a credentials request was recorded for the response,
        // - JTS responded with an authentication challenge, or
        // - the response redirects to an authorization page.
        return hasCredentialsRequest(response) || hasAuthenticationChallenge(response)
                || hasAuthorizationRedirect(response);
    }

    private static boolean hasCredentialsRequest(RestResponse<?> response) {
        return JazzOAuthAuthenticator.hasCredentialsRequest(response);
    }

    private static boolean hasAuthenticationChallenge(RestResponse<?> response) {
        return JazzOAuthAuthenticator.hasAuthenticationChallenge(response);
    }

    private static boolean hasAuthorizationRedirect(RestResponse<?> response) {
        // Only the presence of the header counts; its value is not inspected here.
        return response.getHeader(OslcRedirectParticipant.JSA_AUTHORIZATION_REDIRECT_HEADER) != null;
    }

    public static String getRequestInfoAsErrorDetail(RestResponse<?> response) {
        StringBuilder message = new StringBuilder();

        // The leading newline lets callers append this text directly after a header or message.
        message.append("\n").append("Request URL: ").append(response.getRequestURI());

        // The request payload may be null. Only an RdfModel payload is added, decoded as UTF-8
        // XML. Any other payload type contributes only the URL.
        Optional<Object> requestPayload = Optional.ofNullable(response.getRequestPayload());
        if (requestPayload.isPresent() && requestPayload.get() instanceof RdfModel) {
            RdfModel rdfModel = (RdfModel) requestPayload.get();

            message.append("\n").append("Request payload:\n")
                    .append(new String(rdfModel.toXmlBytes(), StandardCharsets.UTF_8));
        }

        return message.toString();
    }
}
