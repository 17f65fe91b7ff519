/*
 * Processes RRC XML responses, adding Jazz-specific checks on top of the generic XML response
 * processor. A response that reports an expired authentication state is never treated as
 * successful. When such a response is turned into an error, it throws
 * AuthenticationStateExpiredException carrying the server's text. A successful response that
 * carries HTML is passed to the HTML error handler before normal deserialization. Detection, body
 * extraction and HTML handling are all delegated to JazzHtmlResponseHandler.
 */
package com.selvovo.connector.ibm.rrc.rest;

import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.connector.ibm.jazz.oslc.http.JazzHtmlResponseHandler;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class RrcXmlResponseProcessor extends ResponseProcessor {

    public RrcXmlResponseProcessor() {
        super(new XmlDeserializer());
    }

    /**
     * Overridden because a successful response carrying HTML instead of RDF is treated as an error.
     */
    @Override
    @Nullable
    public <T> T process(Class<T> payloadType, RestResponse<?> response, Reader reader) throws ConnectorException {
        // The HTML check applies only to responses that the overridden isSuccessful accepts, so
        // expired-authentication responses skip it.
        if (isSuccessful(response) && isHtmlResponse(response)) {
            try {
                // The whole reader is drained into a string and handed to the handler along with a
                // prefix for its message.
                handleHtmlErrorResponse(response, CharStreams.toString(reader),
                        "Response does not have the expected RDF content type; ");
            } catch (IOException e) {
                // An IOException while draining the reader is wrapped with its cause kept.
                throw new ConnectorException("Error reading HTML response.", e);
            }
        }
        return super.process(payloadType, response, reader);
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        String responseString = extractStringFromReader(reader);
        if (isAuthenticationStateExpired(response)) {
            // This is thrown rather than returned, so the caller never gets an exception object
            // for this case; the message embeds the full response body.
            throw new AuthenticationStateExpiredException(MessageFormat.format(
                    "Session expired after a period of inactivity. Authentication will be re-tried on the next request. Server Message: {0}",
                    responseString));
        }
        // The body was consumed above, so the parent gets a new reader over the buffered text.
        return super.createUnsuccessfulException(response, new StringReader(responseString));
    }

    @Override
    protected boolean isSuccessful(RestResponse<?> response) {
        // An expired authentication state is never a successful response, whatever the status code says.
        return !isAuthenticationStateExpired(response) && super.isSuccessful(response);
    }

    private boolean isAuthenticationStateExpired(RestResponse<?> response) {
        return JazzHtmlResponseHandler.isAuthenticationStateExpired(response);
    }

    private String extractStringFromReader(Reader reader) {
        return JazzHtmlResponseHandler.extractStringFromReader(reader);
    }

    /**
     * Protected entry point that delegates with an empty message prefix.
     */
    protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {
        handleHtmlErrorResponse(response, html, "");
    }

    private void handleHtmlErrorResponse(RestResponse<?> response, String html, String message) {
        JazzHtmlResponseHandler.handleHtmlErrorResponse(response, html, message);
    }
}
