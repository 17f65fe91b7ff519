/*
 * Turns failed test-run responses into connector exceptions, singling out a test run that no
 * longer exists. The body is read once into a string because a Reader can only be consumed once,
 * while the content is needed twice: once parsed into an error response and once handed to the
 * base class. Parsing failures are logged and replaced by an empty error response, so the fallback
 * still runs.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayErrorResponse;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiraXRayResponseProcessor extends ResponseProcessor {

	private static final Logger LOGGER = LoggerFactory.getLogger(JiraXRayResponseProcessor.class);

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {

		String content = getReaderContent(reader);
		JiraXRayErrorResponse errorResponse = getErrorDetails(response, new StringReader(content));
		errorResponse.getError();

		// A 400 whose error text names a missing test run is thrown here as
		// ArtifactNotFoundException instead of being returned.
		if (xrayTestRunArtifactNotFound(response, errorResponse)) {
			throw new ArtifactNotFoundException(errorResponse.getError());
		}

		return super.createUnsuccessfulException(response, new StringReader(content));
	}

	private boolean xrayTestRunArtifactNotFound(RestResponse<?> response, JiraXRayErrorResponse errorResponse) {

		// Both phrases must appear and the code must be 400; e.g. "Test Run with Id 42 was not
		// found in the server" with 400 matches, the same text with 404 does not.
		return response.getResponseCode() == 400 && errorResponse.getError().contains("Test Run with Id")
				&& errorResponse.getError().contains("was not found in the server");
	}

	protected String getReaderContent(Reader reader) {
		try {
			return CharStreams.toString(reader);
		} catch (IOException e) {
			throw new ConnectorException("Unable to process reader but continuing.", e);
		}
	}

	/**
	 * Never returns null: an unparsable body or a null parse result yields an empty
	 * JiraXRayErrorResponse.
	 */
	private JiraXRayErrorResponse getErrorDetails(RestResponse<?> response, Reader reader) {
		JiraXRayErrorResponse errorResponse = null;
		try {
			errorResponse = processResponse(JiraXRayErrorResponse.class, response, reader);
		} catch (ConnectorException e) {
			String logMessage = MessageFormat.format(
					"An exception occurred while attempting to parse HTTP {0} response content for {1}",
					response.getResponseCode(), response.getRequestURI());
			LOGGER.warn(logMessage, e);
		}
		if (errorResponse == null) {
			errorResponse = new JiraXRayErrorResponse();
		}
		return errorResponse;
	}

	public JiraXRayResponseProcessor() {
		super(new GsonDeserializer(JiraRestClientConfigurator.createDefaultGsonBuilder()));
	}

}
