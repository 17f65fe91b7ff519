/*
 * Extends JiraResponseProcessor with extra handling in two places. process lets the parent produce
 * a payload and then, if it is a JiraErrorResponse with at least one message, throws instead of
 * returning it: ArtifactNotFoundException when the first message reads like a missing-by-ID error,
 * otherwise ConnectorException. createUnsuccessfulException buffers the body and tests a fixed
 * sequence of path, status and content rules, returning the first matching exception. When none
 * match, it delegates to the parent with a fresh reader over the buffered text.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.connector.atlassian.jira.model.JiraErrorResponse;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrMoveRequest;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrOnPremiseResponseProcessor extends JiraResponseProcessor {

	/**
	 * Must match the whole message, e.g. "No Execution found with given ID 12" matches, but
	 * "Error: No cycle found with given ID" does not because of the leading text.
	 */
	private static final Pattern PATTERN = Pattern.compile("No .* found with given ID.*");

	public ZephyrOnPremiseResponseProcessor() {
		super(new GsonDeserializer(JiraRestClientConfigurator.createDefaultGsonBuilder()));
	}

	@Override
	public <T> @Nullable T process(Class<T> payloadType, RestResponse<?> response, Reader reader)
			throws ConnectorException {

		T payload = super.process(payloadType, response, reader);

		validate(payload);

		return payload;
	}

	private void validate(@Nullable Object payload) {

		if (payload instanceof JiraErrorResponse) {
			JiraErrorResponse response = (JiraErrorResponse) payload;

			if (!response.getMessages().isEmpty()) {
				// Only the first message decides the exception and later ones are ignored; an
				// empty message list lets the payload through.
				handleDeleteResponse(response.getMessages().get(0));
			}

		}
	}

	private void handleDeleteResponse(String message) {
		if (PATTERN.matcher(message).matches()) {
			throw new ArtifactNotFoundException(message);
		} else {
			throw new ConnectorException(message);
		}
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		String content = getReaderContent(reader);

		// Rules are tried in this order and the first match wins, so a response meeting several
		// rules, such as a 400 satisfying both path checks, gets the earlier exception.
		if (isAttachmentInvalidFilename(response)) {
			return new ConnectorException(
					"Attachment could not be uploaded to test execution, likely due to unsupported characters in the filename");
		} else if (isPersonNotFound(response, content)) {
			return new PersonNotFoundException();
		} else if (isTestExecutionNotFound(response)) {
			return new ArtifactNotFoundException(
					"The Test Execution has been deleted or an error is preventing it from being provided");
		} else if (isTestCycleNotFound(response)) {
			ConnectorException exception = new ArtifactNotFoundException(
					"The Test Cycle has been deleted or an error is preventing it from being provided");

			// A failed ZephyrMoveRequest reports the missing cycle as a linked artifact, wrapping
			// the plain not-found exception.
			if (response.getRequestPayload() instanceof ZephyrMoveRequest) {
				exception = new LinkedArtifactNotFoundException("Linked Test Cycle not found", exception);
			}
			return exception;
		} else if (isTestCycleNotFoundOnExecutionCreation(content)) {
			return new LinkedArtifactNotFoundException("Linked Cycle not found: " + content,
					new ArtifactNotFoundException());
		}

		return super.createUnsuccessfulException(response, new StringReader(content));
	}

	private boolean isAttachmentInvalidFilename(RestResponse<?> response) {
		return isCreateAttachmentRequest(response) && response.getResponseCode() == 415;
	}

	private boolean isCreateAttachmentRequest(RestResponse<?> response) {
		return getRequestPath(response).endsWith("/rest/zapi/latest/attachment");
	}

	private boolean isPersonNotFound(RestResponse<?> response, String content) {
		Object requestPayload = response.getRequestPayload();

		// Requests without a payload never count as a missing person; otherwise any detailed
		// message containing "invalid Assignee" does.
		if (requestPayload != null) {
			return extractDetailedUnsuccessfulMessages(response, new StringReader(content)).stream()
					.anyMatch(message -> message.contains("invalid Assignee"));
		}

		return false;
	}

	private boolean isTestExecutionNotFound(RestResponse<?> response) {
		// Requires a slash after the type segment, so a path ending exactly at that segment does
		// not match; the cycle check below has no trailing slash and so also matches longer
		// segments sharing its prefix.
		String testExecutionPath = MessageFormat.format("{0}/{1}/", "/rest/zapi/latest",
				ZephyrHelper.getUriPathforType(ZephyrHelper.TEST_EXECUTION));

		return getRequestPath(response).contains(testExecutionPath) && (response.getResponseCode() == 500
				|| response.getResponseCode() == 400 || response.getResponseCode() == 404);
	}

	private boolean isTestCycleNotFound(RestResponse<?> response) {
		String testCyclePath = MessageFormat.format("{0}/{1}", "/rest/zapi/latest",
				ZephyrHelper.getUriPathforType(ZephyrHelper.TEST_CYCLE));

		return getRequestPath(response).contains(testCyclePath)
				&& (response.getResponseCode() == 406 || response.getResponseCode() == 400);
	}

	private boolean isTestCycleNotFoundOnExecutionCreation(String content) {
		// Matched on the raw body text rather than a parsed error, so it applies whatever the
		// status code.
		return content.contains("\"Invalid Cycle\":\"Unable to create execution, cycleId");
	}
}
