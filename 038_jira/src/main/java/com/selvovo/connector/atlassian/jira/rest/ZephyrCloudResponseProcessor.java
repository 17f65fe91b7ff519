/*
 * Maps failed responses to specific connector exceptions based on the parsed error code and HTTP
 * status. createUnsuccessfulException buffers the body into a string, parses it into a
 * ZephyrCloudErrorResponse, and checks first for a not-found artifact and then for a missing
 * attachment. If neither applies, it falls back to the base class with a fresh reader over the
 * same content. extractDetailedUnsuccessfulMessages uses the same parser to expose the server's
 * message text. Parse failures are logged and replaced by an empty error response, so none of
 * these paths sees null.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudError;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrCloudErrorResponse;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZephyrCloudResponseProcessor extends ResponseProcessor {

	private static final Logger LOGGER = LoggerFactory.getLogger(ZephyrCloudResponseProcessor.class);

	public ZephyrCloudResponseProcessor() {
		super(new GsonDeserializer(JiraRestClientConfigurator.createDefaultGsonBuilder()));
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		String content = getReaderContent(reader);
		ZephyrCloudErrorResponse errorResponse = getErrorDetails(response, new StringReader(content));

		// Attachment errors are recognised whatever the HTTP status; only the artifact check is
		// limited to 400 and 500.
		if (zephyrArtifactNotFound(response, errorResponse)) {
			return createExceptionForArtifactNotFound(response, errorResponse);
		} else if (ZephyrCloudError.ATTACHMENT_NOT_FOUND_OR_INVALID.equals(errorResponse.getError())) {
			return new AttachmentNotFoundException(errorResponse.getMessage());
		}
		return super.createUnsuccessfulException(response, new StringReader(content));
	}

	private boolean zephyrArtifactNotFound(RestResponse<?> response, ZephyrCloudErrorResponse errorResponse) {

		String message = errorResponse.getMessage();
		// Only 400 or 500 responses with a non-null message qualify, and then only if the error
		// code is one of the five listed; e.g. a 404 carrying EXECUTION_NOT_FOUND_OR_INVALID
		// returns false.
		if ((isBadRequest(response) || isInternalError(response)) && message != null) {
			return ImmutableList
					.of(ZephyrCloudError.CYCLE_FIELD_NOT_FOUND_OR_INVALID, ZephyrCloudError.CYCLE_NOT_FOUND_OR_INVALID,
							ZephyrCloudError.EXECUTION_NOT_FOUND_OR_INVALID, ZephyrCloudError.ISSUE_NOT_FOUND_OR_INVALID,
							ZephyrCloudError.PROBLEM_PROCESSING_REQUEST)
					.contains(errorResponse.getError());
		}
		return false;
	}

	private ConnectorException createExceptionForArtifactNotFound(RestResponse<?> response,
			ZephyrCloudErrorResponse errorResponse) {
		ConnectorException exception = new ArtifactNotFoundException(errorResponse.getMessage());
		// A missing execution on a GET or POST is wrapped in RetryOperationException around the
		// not-found exception; other methods, such as DELETE, get the plain
		// ArtifactNotFoundException.
		if (isZephyrExecutionIdNotFound(response, errorResponse)) {
			exception = new RetryOperationException(exception);
		}
		return exception;
	}

	private boolean isZephyrExecutionIdNotFound(RestResponse<?> response, ZephyrCloudErrorResponse errorResponse) {
		HttpMethod method = response.getRequestMethod();
		return (method.equals(HttpMethod.GET) || method.equals(HttpMethod.POST))
				&& ZephyrCloudError.EXECUTION_NOT_FOUND_OR_INVALID.equals(errorResponse.getError());
	}

	private boolean isInternalError(RestResponse<?> response) {
		return response.getResponseCode() == 500;
	}

	private boolean isBadRequest(RestResponse<?> response) {
		return response.getResponseCode() == 400;
	}

	/**
	 * Consumes the reader to its end; an IOException is rethrown as a ConnectorException.
	 */
	protected String getReaderContent(Reader reader) {
		try {
			return CharStreams.toString(reader);
		} catch (IOException e) {
			throw new ConnectorException("Unable to process reader but continuing.", e);
		}
	}

	@Override
	protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
		// Yields at most one message, the parsed message field; an unparsable body or a missing
		// message gives an empty list.
		ZephyrCloudErrorResponse errorResponse = getErrorDetails(response, reader);
		if (errorResponse.getMessage() != null) {
			return ImmutableList.of(errorResponse.getMessage());
		}

		return ImmutableList.of();
	}

	/**
	 * Never returns null: a ConnectorException from parsing is logged with the status and request
	 * URI, and an empty response is returned instead.
	 */
	private ZephyrCloudErrorResponse getErrorDetails(RestResponse<?> response, Reader reader) {
		ZephyrCloudErrorResponse errorResponse = null;
		try {
			errorResponse = processResponse(ZephyrCloudErrorResponse.class, response,
					reader);
		} catch (ConnectorException e) {
			String logMessage = MessageFormat.format(
					"An exception occurred while attempting to parse HTTP {0} response content for {1}",
					response.getResponseCode(), response.getRequestURI());
			LOGGER.warn(logMessage, e);
		}
		if (errorResponse == null) {
			errorResponse = new ZephyrCloudErrorResponse();
		}
		return errorResponse;
	}

}
