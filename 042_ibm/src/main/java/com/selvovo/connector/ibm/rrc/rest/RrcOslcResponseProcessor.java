/*
 * Maps failed RRC OSLC responses to specific connector exceptions and widens what counts as a
 * successful response. createUnsuccessfulException reads the body once into a string and extracts
 * the detailed error messages from it. It then walks an ordered chain of checks on the status
 * code, the request URI and message substrings, and the first match decides the exception.
 * Anything unmatched falls back to the inherited handling, given a fresh reader over the same
 * text. isSuccessful also accepts 401 responses that carry RDF/XML for a link query, so those
 * responses are not treated as failures.
 */
package com.selvovo.connector.ibm.rrc.rest;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.ContainerNotFoundException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcResponseProcessor;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.models.RrcLinkQueryResponse;

import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RrcOslcResponseProcessor extends OslcResponseProcessor {

    /**
     * baseUri may be null, as the configurator passes it, and is handed straight to the OSLC
     * parent.
     */
    public RrcOslcResponseProcessor(@Nullable String baseUri) {
        super(baseUri);
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        // A reader can be consumed only once, so the body is buffered as a string; message
        // extraction and the fallback at the end each get their own StringReader over it.
        String responseString = extractStringFromReader(reader);
        List<String> errorMessages = extractDetailedUnsuccessfulMessages(response, new StringReader(responseString));
        // Checks run in this order and the first match wins; a 410 on a query URL becomes a
        // transport error and is not tested further.
        if (isGone(response) && isQueryRequest(response)) {
            return new ConnectorTransportException("Query temporarily not accessible.");
        } else if (isContainerNotFoundError(response, errorMessages)) {
            return new ContainerNotFoundException("Parent folder missing or invalid.");
        } else if (isMissingArtifact(response, errorMessages)) {
            return new ArtifactNotFoundException();
        } else if (isBadRequest(errorMessages)) {
            return new AuthenticationStateExpiredException();
        } else if (isRetryable(response, errorMessages)) {
            return createRetryableException(response, errorMessages);
        }
        return super.createUnsuccessfulException(response, new StringReader(responseString));
    }

    private ConnectorException createRetryableException(RestResponse<?> response, List<String> errorMessages) {
        // The wrapped message is the status phrase followed by all detail messages joined with
        // semicolons, e.g. "Bad Request: msgA;msgB"; an empty list gives "Bad Request: ".
        return new RetryOperationException(new ConnectorException(MessageFormat.format("{0}: {1}",
                response.getStatusPhrase(), Joiner.on(";").join(errorMessages))));
    }

    /**
     * Only requests that fetch folders by parent id qualify; a 404 or 410 on any other URL falls
     * through to the later checks.
     */
    private boolean isContainerNotFoundError(RestResponse<?> response, List<String> errorMessages) {
        // A missing parent folder may be reported as 410 (GONE), 404 (NOT_FOUND) or a GoneException message
        return (isGone(response) || isNotFound(response) || errorMessageContainsGoneException(errorMessages))
                && isParentFolderRequest(response);
    }

    private boolean isGone(RestResponse<?> response) {
        return response.getResponseCode() == HttpURLConnection.HTTP_GONE;
    }

    private boolean isNotFound(RestResponse<?> response) {
        return response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND;
    }

    private boolean isBadRequest(List<String> errorMessages) {
        return hasMessageContainingAnyOf(errorMessages, "com.ibm.rdm.fronting.server.exception.BadRequestException");
    }

    private boolean isQueryRequest(RestResponse<?> response) {
        return RrcQueryBuilder.isQueryUrl(response.getRequestURI().toString());
    }

    private boolean errorMessageContainsGoneException(List<String> errorMessages) {
        return hasMessageContainingAnyOf(errorMessages, "com.ibm.rdm.fronting.server.exception.GoneException");
    }

    private boolean isParentFolderRequest(RestResponse<?> response) {
        return RrcUrl.isFetchAllFoldersWithParentIdUrl(response.getRequestURI().toString());
    }

    // A lookup of a non-existing artifact may be answered with 400 or 500 and a generic exception message.
    private boolean isMissingArtifact(RestResponse<?> response, List<String> errorMessages) {
        // Both conditions must hold: a 500 or 400 without one of the listed exception names is not
        // treated as a missing artifact.
        return isPossibleMissingArtifactResponseCode(response)
                && isPossibleMissingArtifactErrorMessage(errorMessages);
    }

    private boolean isPossibleMissingArtifactResponseCode(RestResponse<?> response) {
        return response.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR
                || response.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST;
    }

    private boolean isPossibleMissingArtifactErrorMessage(List<String> errorMessages) {
        return hasMessageContainingAnyOf(errorMessages, "NullPointerException",
                "com.ibm.rdm.fronting.server.exception.NotFoundException", "IllegalArgumentException");
    }

    /**
     * A 404 mentioning the services.xml path, or a qualifying 400, is wrapped in a
     * RetryOperationException instead of a plain failure.
     */
    private boolean isRetryable(RestResponse<?> response, List<String> errorMessages) {
        return isServiceNotFound(response, errorMessages) || isRetryableBadRequestError(response, errorMessages);
    }

    private boolean isServiceNotFound(RestResponse<?> response, List<String> errorMessages) {
        return isNotFound(response) && hasMessageContainingAnyOf(errorMessages, "/services.xml");
    }

    private boolean isRetryableBadRequestError(RestResponse<?> response, List<String> errorMessages) {
        // A 400 is retryable when its content type is not the expected one, or when a message
        // names a missing configuration or an rdf-type mismatch; a 400 with the expected type and
        // other messages is not.
        return response.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST
                && (!isExpectedContentType(response) ||
                        hasMessageContainingAnyOf(errorMessages, "The configuration could not be found.",
                                "The type must be one of the following rdf types:"));
    }

    /**
     * Case-sensitive substring match that is true when any message contains any of the fragments;
     * an empty message list always yields false.
     */
    private boolean hasMessageContainingAnyOf(List<String> extractDetailedUnsuccessfulMessages,
            String... expectedContent) {
        List<String> expected = Lists.newArrayList(expectedContent);
        return extractDetailedUnsuccessfulMessages.stream()
                .anyMatch(message -> containsAnyOf(message, expected));
    }

    private boolean containsAnyOf(String message, List<String> expectedContent) {
        return expectedContent.stream()
                .anyMatch(part -> message.contains(part));
    }

    /**
     * All three must hold: an RDF/XML content type, a link query payload type and status 401.
     */
    private boolean isSuccessful401LinksResponse(RestResponse<?> response) {
        return isResponseHeaderValid(response)
                && RrcLinkQueryResponse.class.equals(response.getExpectedPayloadType())
                && response.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    private boolean isResponseHeaderValid(RestResponse<?> response) {
        String contentHeader = response.getHeader("Content-Type");
        // Uses contains rather than equals, so a header such as "application/rdf+xml;
        // charset=UTF-8" also passes; a missing header fails.
        return contentHeader != null && contentHeader.contains("application/rdf+xml");
    }

    /**
     * RRC returns (some) 401 responses that are successful in the sense that the response is as expected: an RDF
     * link query response.
     */
    @Override
    protected boolean isSuccessful(RestResponse<?> response) {
        // Checked before the inherited rule, so a matching 401 is accepted whatever that rule
        // would decide.
        if (isSuccessful401LinksResponse(response)) {
            return true;
        }
        return super.isSuccessful(response);
    }
}
