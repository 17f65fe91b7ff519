/*
 * Turns Xray Cloud GraphQL replies into results or exceptions by buffering the whole body, parsing
 * it as an error envelope, and treating any error, errors entry or warning as failure. Only bodies
 * with none of these reach the base processor for normal deserialization; the rest become
 * exceptions, with two message texts mapped to not-found exception types.
 */
package com.selvovo.connector.atlassian.jira.xray;

import com.google.common.base.Preconditions;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudGraphQLErrorResponse;
import com.selvovo.connector.atlassian.jira.rest.JiraRestClientConfigurator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudResponseProcessor extends ResponseProcessor {

    public XRayCloudResponseProcessor() {
        super(new GsonDeserializer(JiraRestClientConfigurator.createDefaultGsonBuilder()));
    }

    @Override
    public void process(RestResponse<?> response, InputStream inputStream, ContentSink contentSink)
            throws ConnectorException {
        // The stream is read fully into a string because the body is needed twice: once for the
        // error check and once for the real processing.
        Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        String unsuccessfulMessage = readResponse(reader);

        // Success depends only on the body's error content, not on the HTTP status code.
        if (isSuccessful(response, unsuccessfulMessage)) {
            // Recreate input stream to pass into the super method
            ByteArrayInputStream validInputStream = new ByteArrayInputStream(
                    unsuccessfulMessage.getBytes(StandardCharsets.UTF_8));
            super.process(response, validInputStream, contentSink);
        } else {
            throw createUnsuccessfulException(response, new StringReader(unsuccessfulMessage));
        }
    }

    @Nullable
    @Override
    public <T> T process(Class<T> javaType, RestResponse<?> response, Reader reader) throws ConnectorException {
        String unsuccessfulMessage = readResponse(reader);
        if (isSuccessful(response, unsuccessfulMessage)) {
            // The buffered text is wrapped in a fresh reader because the original reader is
            // already consumed.
            return super.process(javaType, response, new StringReader(unsuccessfulMessage));
        } else {
            throw createUnsuccessfulException(response, new StringReader(unsuccessfulMessage));
        }
    }

    /**
     * A body yielding no messages counts as success, including one that parses to a null envelope.
     */
    private boolean isSuccessful(RestResponse<?> response, String message) {
        List<String> errorList = extractDetailedUnsuccessfulMessages(response, new StringReader(message));
        return errorList.isEmpty();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        ConnectorException exception = super.createUnsuccessfulException(response, reader);
        String exceptionMessage = exception.getMessage();
        // The not-found check runs first, so a message containing both phrases yields
        // ArtifactNotFoundException; any other message keeps the base exception.
        if (isArtifactNotFound(exceptionMessage)) {
            return new ArtifactNotFoundException(exceptionMessage);
        } else if (isLinkedArtifactNotFound(exceptionMessage)) {
            // The linked variant carries a plain ArtifactNotFoundException as its cause.
            return new LinkedArtifactNotFoundException(exceptionMessage, new ArtifactNotFoundException());
        }
        return exception;
    }

    /**
     * Collects the XRay specific error, errors and warnings of the response
     */
    protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
        String unsuccessfulMessage = readResponse(reader);

        List<String> messages = new ArrayList<String>();
        // The buffered text is parsed into the error envelope; a null result adds no messages.
        XRayCloudGraphQLErrorResponse errorResponse = processResponse(XRayCloudGraphQLErrorResponse.class, response,
                new StringReader(unsuccessfulMessage));
        if (errorResponse != null && errorResponse.getError() != null) {
            // Messages keep this order: the single error first, then each errors entry's message,
            // then each warning.
            messages.add(Preconditions.checkNotNull(errorResponse.getError()));
        }
        if (errorResponse != null) {
            errorResponse.getErrors().forEach(xRayCloudGraphQLError -> messages.add(xRayCloudGraphQLError.getMessage()));
            errorResponse.getWarnings().forEach(warning -> messages.add(warning));
        }
        return messages;
    }

    /**
     * Rate limiting is determined only by the response code
     */
    protected boolean isRateLimitExceededError(RestResponse<?> response, Reader reader) {
        // The reader is ignored; only status 429 counts as rate limiting.
        return response.getResponseCode() == 429;
    }

    private boolean isArtifactNotFound(String message) {
        // have to match against the message
        return message.contains("issueId provided is not valid");
    }

    private boolean isLinkedArtifactNotFound(String message) {
        // have to match against the message
        return message.contains("the following ids not found");
    }

    private String readResponse(Reader reader) {
        try {
            // Reads to the end of the reader; an IOException becomes a ConnectorException, which
            // needs no throws clause here.
            return CharStreams.toString(reader);
        } catch (IOException exception) {
            throw new ConnectorException(exception.getMessage(), exception);
        }
    }

}
