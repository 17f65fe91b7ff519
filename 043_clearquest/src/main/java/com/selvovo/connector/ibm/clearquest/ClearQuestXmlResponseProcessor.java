/*
 * Turns ClearQuest REST replies into results or exceptions. On success, process returns NoValue
 * directly, and a 201 with a Location header becomes a create response; everything else goes to
 * XML deserialization in the base class. isSuccessful also accepts a 404 from a formatted-ID
 * search. On failure, the server session is deleted first and the body is buffered so its
 * ClearQuestError message can be read. Checks in a fixed order then map the reply to a specific
 * exception. HTML error pages that signal an overlong request URI raise
 * ClearQuestRequestUriTooLongException.
 */
package com.selvovo.connector.ibm.clearquest;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestCreateResourceResponse;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestError;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClearQuestXmlResponseProcessor extends ResponseProcessor {

	public static final String INVALID_FILENAME_MESSAGE = "The attachment file name likely contains unsupported characters.";
	/**
	 * Matched as a substring of the aggregated error text, and only on a 404.
	 */
	private static final String LINKED_ARTIFACT_NOT_FOUND_ERROR = "CRVSV0078E Error from RPC server: CRVSV1099E record not found";
	private static final String LOCATION_HEADER = "Location";
	private static final Logger LOGGER = LoggerFactory.getLogger(ClearQuestXmlResponseProcessor.class);
	/**
	 * Greedy and without DOTALL, so the title must sit on one line, and the group runs to the last
	 * closing tag on that line.
	 */
	private static final Pattern HTML_TITLE_CONTENT = Pattern.compile("<title>(.*)<\\/title>", Pattern.CASE_INSENSITIVE);

	/**
	 * Together with configuration, used only to build the separate client that deletes the
	 * session.
	 */
	private final RestClientFactory clientFactory;
	private final RestClientConfiguration configuration;

	public ClearQuestXmlResponseProcessor(RestClientFactory clientFactory, RestClientConfiguration configuration) {
		super(new XmlDeserializer());
		this.clientFactory = clientFactory;
		this.configuration = configuration;
	}

	@Override
	public <T> @Nullable T process(Class<T> payloadType, RestResponse<?> response, Reader reader)
			throws ConnectorException {
		// A bodiless success needs no parsing, so the shared NoValue instance is returned without
		// reading the reader.
		if (isSuccessful(response) && payloadType == Operation.NoValue.class) {
			return payloadType.cast(Operation.NoValue.INSTANCE);
		} else if (isSuccessful(response) && isCreateResource(payloadType, response)) {
			// isCreateResource has already confirmed this header is present.
			String newResourceUri = response.getHeaderChecked(LOCATION_HEADER);
			return payloadType.cast(new ClearQuestCreateResourceResponse(newResourceUri));
		} else {
			return super.process(payloadType, response, reader);
		}
	}

	@Override
	protected boolean isSuccessful(RestResponse<?> response) {
		if (super.isSuccessful(response)) {
			return true;
		}

		// a formatted ID search answering 404 is treated as successful
		if (isFormattedIdSearch(response)) {
			if (response.getResponseCode() == 404) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		// Runs before any classification, so every failed reply ends the session; errors from the
		// delete are only logged.
		deleteSession();
		// A Reader can be read only once, so the body is buffered for both message extraction and
		// the base class.
		String readResponse = readResponse(reader);
		String errorMessages = getAggregatedErrorMessages(response, new StringReader(readResponse));
		// Both this check and the next match a 404, so the more specific linked-artifact text must
		// be tested first.
		if (isLinkedArtifactNotFoundException(response, errorMessages)) {
			return new LinkedArtifactNotFoundException(
					"Unable to find linked artifact.", null);
		}
		if (isArtifactNotFoundException(response)) {
			return new ArtifactNotFoundException(
					MessageFormat.format("Resource {0} could not be found.",
							response.getRequestURI()));
		}
		// This check comes before the deadlock check, so a 409 on an attachment path is reported
		// as an invalid file name.
		if (isInvalidAttachmentFilename(response, errorMessages)) {
			return new ConnectorException(INVALID_FILENAME_MESSAGE);
		}
		if (isRetryableException(response, errorMessages)) {
			return new RetryOperationException(new ConnectorException(errorMessages));
		}
		// Unmatched failures fall back to the base class, given a fresh reader over the same
		// buffered body.
		return super.createUnsuccessfulException(response, new StringReader(readResponse));
	}

	private void deleteSession() {
		try {
			// A plain ResponseProcessor handles this request, so its failures never reach this
			// class's createUnsuccessfulException and the deletion cannot repeat itself.
			clientFactory.newRestClient(configuration)
					.with(new ResponseProcessor(new XmlDeserializer()))
					.createDelete("/oslc/session/")
					.execute(Void.class);
		} catch (ConnectorException e) {
			LOGGER.debug("Exception encountered deleting session", e);
		}
	}

	private String readResponse(Reader reader) {
		try {
			return CharStreams.toString(reader);
		} catch (IOException e) {
			// The IOException is wrapped so callers see the connector's own unchecked exception
			// type.
			throw new ConnectorException(e.getMessage(), e);
		}
	}

	private boolean isLinkedArtifactNotFoundException(RestResponse<?> response, String errorMessages) {
		return response.getResponseCode() == 404
				&& errorMessages.contains(LINKED_ARTIFACT_NOT_FOUND_ERROR);
	}

	private boolean isArtifactNotFoundException(RestResponse<?> response) {
		return response.getResponseCode() == 404;
	}

	/**
	 * Needs an attachment path plus either a 409 or the "Illegal hex characters" text.
	 */
	private boolean isInvalidAttachmentFilename(RestResponse<?> response, String errorMessages) {
		return (response.getResponseCode() == 409 || isUnsupportedCharacters(errorMessages))
				&& isAttachmentRequest(response);
	}

	private boolean isUnsupportedCharacters(String errorMessages) {
		return errorMessages.contains("Illegal hex characters");
	}

	private boolean isRetryableException(RestResponse<?> response, String errorMessages) {
		return isDeadlockError(response, errorMessages);
	}

	/**
	 * Only a 409 whose message contains the deadlock/timeout text is retried;
	 * createUnsuccessfulException wraps it in RetryOperationException.
	 */
	private boolean isDeadlockError(RestResponse<?> response, String errorMessages) {
		return response.getResponseCode() == 409
				&& errorMessages.contains("ROLLBACK DUE TO DEADLOCK/TIMEOUT");
	}

	/**
	 * extractDetailedUnsuccessfulMessages returns one message, so the join yields that message. If
	 * parsing throws, "" is returned, no text-based check matches, and only the status-code checks
	 * apply.
	 */
	private String getAggregatedErrorMessages(RestResponse<?> response, Reader reader) {
		try {
			List<String> detailMessages = extractDetailedUnsuccessfulMessages(response, reader);
			return Joiner.on("; ").join(detailMessages);
		} catch (ConnectorException ex) {
			LOGGER.debug(ex.getMessage(), ex);
			return "";
		}
	}

	@Override
	protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader reader) {
		// Falls back to "Unknown Error" when no ClearQuestError is parsed or its message is null
		// or empty.
		String errorMessage = "Unknown Error";
		ClearQuestError clearQuestError =
				processResponse(ClearQuestError.class, response, reader);
		if (clearQuestError != null && !Strings.isNullOrEmpty(clearQuestError.getMessage())) {
			errorMessage = clearQuestError.getMessage();
		}
		return ImmutableList.of(errorMessage);
	}

	/**
	 * All three conditions must hold; for any other payload type or status, process deserializes
	 * the body instead.
	 */
	private boolean isCreateResource(Class<?> payloadType, RestResponse<?> response) {
		return response.getResponseCode() == 201
				&& ClearQuestCreateResourceResponse.class.equals(payloadType)
				&& response.getHeader(LOCATION_HEADER) != null;
	}

	/**
	 * The check is a plain substring test on the raw query, so any query containing "rcm.name"
	 * counts.
	 */
	private boolean isFormattedIdSearch(RestResponse<?> response) {
		String queryString = response.getRequestURI().getQuery();
		return !Strings.isNullOrEmpty(queryString) && queryString.contains(ClearQuestUrl.FORMATTED_ID_SEARCH_PARAM);
	}

	/**
	 * The check is a substring test, so any path containing "attachment" counts.
	 */
	private boolean isAttachmentRequest(RestResponse<?> response) {
		String requestPath = response.getRequestURI().getPath();
		return !Strings.isNullOrEmpty(requestPath) && requestPath.contains(ClearQuestUrl.ATTACHMENT_PATH);
	}

	@Override
	protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {
		// check for request-uri too large
		if (!html.contains("Request-URI too Large") && response.getResponseCode() != 414) {
			return;
		}
		// if reach here throw exception with specific title
		throw new ClearQuestRequestUriTooLongException(getHtmlTitleOrFullHtml(html));
	}

	/**
	 * "<title>Too Large</title>" yields "Too Large"; without a title the whole HTML becomes the
	 * message.
	 */
	private String getHtmlTitleOrFullHtml(String html) {
		Matcher htmlTitleMatcher = HTML_TITLE_CONTENT.matcher(html);
		if (htmlTitleMatcher.find()) {
			return htmlTitleMatcher.group(1);
		} else {
			return html;
		}
	}

}
