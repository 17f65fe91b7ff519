/*
 * Turns Jazz OSLC HTTP responses into typed results or connector exceptions, deserializing through
 * the deserializer passed to the superclass. For successful responses, process short-circuits
 * no-value operations and 201 Created results, then rejects bodies whose content type is not an
 * acceptable RDF type. Failures are mapped by status code in createUnsuccessfulException to
 * not-found, stale or session-expired exceptions. Success itself is narrowed: any sign of expired
 * authentication, as judged by JazzHtmlResponseHandler, makes a response unsuccessful even when
 * the superclass would accept it.
 */
package com.selvovo.connector.ibm.jazz.oslc.http;

import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.connector.ibm.jazz.exception.CatalogNotFoundException;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcCreateResourceResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcErrorResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcPersonResource;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OslcResponseProcessor extends ResponseProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(OslcResponseProcessor.class);

    private static final String LOCATION_HEADER = "Location";

    public OslcResponseProcessor(Deserializer deserializer) {
        super(deserializer);
    }

    /**
     * A null base URI reaches RdfDeserializer, which substitutes an empty string when parsing.
     */
    public OslcResponseProcessor(@Nullable String baseUri) {
        super(new RdfDeserializer(baseUri));
    }

    /**
     * Handles successful responses that need special treatment (no expected value, created resources, unexpected
     * content types) before delegating to the default processing.
     */
    @Override
    public <T> @Nullable T process(Class<T> payloadType, RestResponse<?> response, Reader reader)
            throws ConnectorException {
        // isSuccessful already returns false when authentication looks expired, so those responses
        // skip this block and go straight to the superclass.
        if (isSuccessful(response)) {
            // Callers that expect no value get the shared NoValue instance, and the body is never
            // read.
            if (payloadType == Operation.NoValue.class) {
                return payloadType.cast(Operation.NoValue.INSTANCE);
            }
            // For example, a 201 whose Location header names the new resource yields an
            // OslcCreateResourceResponse holding that URI, and the body is ignored.
            if (isSuccessfulCreateResourceResponse(response)
                    && OslcCreateResourceResponse.class.equals(payloadType)) {
                // The header's presence was already checked in isSuccessfulCreateResourceResponse.
                String newResourceUri = response.getHeaderChecked(LOCATION_HEADER);
                return payloadType.cast(new OslcCreateResourceResponse(newResourceUri));
            }
            // A body that is not RDF would make deserialization fail, so it is read as text and
            // given to the HTML handler, which always throws. An authentication prompt becomes
            // AuthenticationStateExpiredException, an empty body a RetryOperationException, and
            // anything else a ConnectorException quoting the body. Callers expecting Void are
            // exempt.
            if (!isExpectedContentType(response) && response.getExpectedPayloadType() != Void.class) {
                try {
                    handleHtmlErrorResponse(response, CharStreams.toString(reader),
                            "Response does not have the expected RDF content type; ");
                } catch (IOException e) {
                    throw new ConnectorException("Error reading HTML response.", e);
                }
            }
        }
        // Everything not handled above, including every unsuccessful response, is delegated to the
        // superclass.
        return super.process(payloadType, response, reader);
    }

    private boolean isSuccessfulCreateResourceResponse(RestResponse<?> response) {
        // Requires both the 201 status and a Location header, so a 201 without Location goes on to
        // the normal content-type check in process.
        return isSuccessful(response) && response.getResponseCode() == HttpURLConnection.HTTP_CREATED
                && response.getHeader(LOCATION_HEADER) != null;
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        // The body is read into a string once, up front, because a Reader is consumed as it is
        // read and every branch quotes the body. The last branch wraps it in a new StringReader.
        String responseString = extractStringFromReader(reader);
        // A 404 is split by what was requested: a person lookup gives PersonNotFoundException, a
        // URI ending in /catalog gives CatalogNotFoundException, and anything else gives
        // ArtifactNotFoundException.
        if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
            if (isRetrieveUserRequest(response)) {
                return new PersonNotFoundException(
                        MessageFormat.format("User {0} could not be found. Server Message: {1}",
                                response.getRequestURI(), responseString));
            } else if (response.getRequestURI().toASCIIString().endsWith("/catalog")) {
                return new CatalogNotFoundException(
                        MessageFormat.format("Catalog not found. Server message: {0}", responseString));
            }
            return new ArtifactNotFoundException(
                    MessageFormat.format("Resource {0} could not be found. Server Message: {1}",
                            response.getRequestURI(), responseString));

        } else if (response.getResponseCode() == HttpURLConnection.HTTP_GONE) {
            // A 410 Gone reuses the not-found exception type, with a message saying the resource
            // was deleted.
            return new ArtifactNotFoundException(MessageFormat.format(
                    "Resource {0} has been deleted. Server Message: {1}", response.getRequestURI(), responseString));
        } else if (response.getResponseCode() == HttpURLConnection.HTTP_PRECON_FAILED
                || response.getResponseCode() == HttpURLConnection.HTTP_CONFLICT) {
            // Both 412 Precondition Failed and 409 Conflict are reported as the resource having
            // changed concurrently.
            return new StaleArtifactException(
                    MessageFormat.format("Resource {0} has changed in the meantime. Server Message: {1}",
                            response.getRequestURI(), responseString));
        } else if (isAuthenticationStateExpired(response)) {
            // Unlike the branches above, which return an exception, authentication expiry is
            // thrown here directly. It is checked only after the 404, 410, 412 and 409 cases.
            throw new AuthenticationStateExpiredException(
                    MessageFormat.format(
                            "Session expired after a period of inactivity. Authentication will be re-tried on the next request. Server Message: {0}",
                            responseString));
        } else if (response.getResponseCode() == HttpURLConnection.HTTP_BAD_GATEWAY) {
            // A bad gateway response is also treated as an expired session.
            throw new AuthenticationStateExpiredException(
                    MessageFormat.format("Session expired. Server Message: {0}", responseString));
        } else {
            // Remaining statuses get the superclass's generic exception, fed from the string
            // already read.
            return super.createUnsuccessfulException(response, new StringReader(responseString));
        }
    }

    private boolean isRetrieveUserRequest(RestResponse<?> response) {
        // A user lookup is recognised by the payload type the request expected, not by its URI.
        return OslcPersonResource.class.equals(response.getExpectedPayloadType());
    }

    protected String extractStringFromReader(Reader reader) {
        return JazzHtmlResponseHandler.extractStringFromReader(reader);
    }

    protected void handleHtmlErrorResponse(RestResponse<?> response, String responseString) {
        // Passes an empty header, so the message runs straight into the request details, for
        // example "(HTTP 200: OK): " followed by a new line and "Request URL: ...".
        handleHtmlErrorResponse(response, responseString, "");
    }

    /**
     * Handles responses that contain unexpected HTML content; authentication failures are detected
     * (JAZZ_WEB_AUTH_JS_INSTRUCTION), resulting in AuthenticationStateExpiredException, which will cause authentication
     * to be re-attempted.
     * 
     */
    public static void handleHtmlErrorResponse(RestResponse<?> response, String responseString,
            String localizedErrorHeader) {
        JazzHtmlResponseHandler.handleHtmlErrorResponse(response, responseString, localizedErrorHeader);
    }

    @Override
    protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
        List<String> errorMessages = new ArrayList<>();
        // Only an RDF body is parsed for OSLC error details; otherwise the list starts empty. In
        // every case the request URL, plus the RDF request payload if there was one, is appended
        // last.
        if (isExpectedContentType(response)) {
            // The body is parsed with an empty base URI; malformed RDF makes Jena throw rather
            // than yield an empty list.
            Model model = ModelFactory.createDefaultModel().read(reader, "", "RDF/XML-ABBREV");
            errorMessages = new OslcErrorResponse(model).getDetailedErrorMessages();
        }
        // errorMessages may have been replaced by the list from OslcErrorResponse, so this add
        // requires that list to be mutable.
        errorMessages.add(getRequestInfoAsErrorDetail(response));
        return errorMessages;
    }

    private String getRequestInfoAsErrorDetail(RestResponse<?> response) {
        return JazzHtmlResponseHandler.getRequestInfoAsErrorDetail(response);
    }

    /**
     * Checks to see if the response's content type is what we expected, since deserialization will fail if it is not.
     * 
     * @return true if the response's content type matches the response deserializer's acceptable content types.
     */
    protected boolean isExpectedContentType(RestResponse<?> response) {
        // A missing Content-Type header counts as unexpected, as does one that MediaType cannot
        // parse; both cases return false.
        Optional<String> actualContentType = Optional.ofNullable(response.getHeader(RdfSerializer.CONTENT_TYPE));

        if (actualContentType.isPresent()) {
            try {
                return isMatchingContentType(MediaType.parse(actualContentType.get()));
            } catch (IllegalArgumentException e) {
                LOGGER.debug(
                        MessageFormat.format("Failed to parse content type: {0}, the actual content type is {1} ",
                                getDeserializer().getAcceptableContentTypes(), actualContentType),
                        e);
                return false;
            }
        }

        return false;
    }

    private boolean isMatchingContentType(MediaType typeToMatch) {
        // Each acceptable type string from the deserializer is parsed, and the actual type must
        // satisfy is() against at least one of them. With RdfDeserializer the only candidate is
        // application/rdf+xml.
        return getDeserializer().getAcceptableContentTypes().stream().map(MediaType::parse)
                .anyMatch(typeToMatch::is);
    }

    @Override
    protected boolean isSuccessful(RestResponse<?> response) {
        // Authentication expiry is checked before the superclass, so a response with a credentials
        // request, an authentication challenge or the JSA redirect header never counts as a
        // success. As a result, process skips its success handling for such a response.
        return !isAuthenticationStateExpired(response) && super.isSuccessful(response);
    }

    public static boolean isAuthenticationStateExpired(RestResponse<?> response) {
        return JazzHtmlResponseHandler.isAuthenticationStateExpired(response);
    }
}
