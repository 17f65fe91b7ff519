/*
 * Turns unsuccessful TFS REST responses into connector exceptions. An error body is parsed as
 * TfsErrorResponse unless the Content-Type is text/plain. A parsed body is matched by typeKey,
 * message codes, status and request URI against a chain of checks, and the first match throws a
 * specific exception; otherwise its fields become a list of messages. When no body can be parsed,
 * only the status, request URI and headers decide between version, not-found, stopped-collection
 * and retryable transport errors. HTML error pages and 404 or 500 failures from the project
 * collections endpoint get their own handling and are excluded from retry.
 */
package com.selvovo.connector.microsoft.tfs.rest;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsErrorResponse;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.nio.CharBuffer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class TfsResponseProcessor extends ResponseProcessor {
	/**
	 * Parsed once; isPlaintextResponse compares each response's Content-Type against it.
	 */
	private static final MediaType PLAIN_TEXT_MEDIA_TYPE = MediaType.parse("text/plain");

	public TfsResponseProcessor(Deserializer deserializer) {
		super(deserializer);
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader from) {
		return super.createUnsuccessfulException(response, from);
	}

	@Override
	protected void handleCommonUnsuccessfulResponses(RestResponse<?> response, Reader from) {
		// A permission-denied match returns without throwing and skips the superclass handling. An
		// authentication match throws with setup advice instead, and only other responses reach
		// super.
		if (isPermissionDeniedError(response, from)) {
			return;
		} else if (isAuthenticationError(response, from)) {
			throw new AuthenticationFailedException("ensure the correct form of authentication is enabled on the "
					+ "server and that the Domain is specified if applicable.", null);
		}
		super.handleCommonUnsuccessfulResponses(response, from);
	}

	@Override
	protected boolean isRetryableError(RestResponse<?> response, Reader reader) {
		// Such a failure is reported as an invalid API version by handleHtmlErrorResponse, so it
		// is excluded from retry.
		if (isVersionEndpointError(response)) {
			return false;
		}
		return super.isRetryableError(response, reader);
	}

	protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {
		// A version endpoint failure throws here. Any other page first goes through the no-body
		// checks, and the generic ConnectorException at the end applies only if none of them
		// throws.
		if (isVersionEndpointError(response)) {
			throw new TfsApiVersionInvalidException(extractDetailedUnsuccessfulMessagesFromHtmlResponse(response, html));
		} else {
			throwTfsSpecificExceptionWithoutParsedBody(response);
		}
		throw new ConnectorException(extractDetailedUnsuccessfulMessagesFromHtmlResponse(response, html));
	}

	/**
	 * Parse the error response body to extract and return all errors as messages.
	 */
	protected List<String> extractDetailedUnsuccessfulMessages(RestResponse<?> response, Reader from) {
		TfsErrorResponse processedResponse = null;
		// A text/plain body is not parsed as JSON; processedResponse stays null, so the
		// status-based checks run instead.
		if (!isPlaintextResponse(response)) {
			processedResponse = super.processResponse(TfsErrorResponse.class, response, from);
		}
		if (processedResponse == null) {
			// Throws when a status or header rule matches; otherwise the caller gets an empty list
			// of messages.
			throwTfsSpecificExceptionWithoutParsedBody(response);
			return Collections.emptyList();
		} else {
			// May throw a typed exception; when no rule matches, the body's fields are returned as
			// messages.
			throwTfsSpecificExceptions(response, processedResponse);
			return buildErrorMessages(processedResponse);
		}
	}

	private boolean isPlaintextResponse(RestResponse<?> response) {
		String contentType = response.getHeader("Content-Type");
		// A missing header and one that MediaType cannot parse both count as not plain text, so
		// the body is still parsed as JSON.
		if (contentType == null) {
			return false;
		}
		try {
			return MediaType.parse(contentType).is(PLAIN_TEXT_MEDIA_TYPE);
		} catch (IllegalArgumentException e) {
			// invalid Content-Type header
			return false;
		}
	}

	private void throwTfsSpecificExceptionWithoutParsedBody(RestResponse<?> response) {
		// Checked first, so a 500 from a project collections URI containing "-preview" is reported
		// as a version problem before the 404, stopped-collection and retry checks.
		if (isServerErrorFromPreviewApiRequest(response)) {
			throw new TfsApiVersionInvalidException("Server error returned from request " + response.getRequestURI());
		}
		if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new TfsNotFoundWithNoParseableResponseException(
					"Unable to parse a response from request " + response.getRequestURI());
		}
		if (isCollectionClosedException(response)) {
			throw new ArtifactNotFoundException("Cannot retrieve artifact from a stopped TFS Project Collection");
		}
		// No body is available here, so the retry check gets an empty reader. When nothing
		// matches, this method returns normally and the caller decides what follows.
		if (isRetryableError(response, new StringReader(""))) {
			throw new ConnectorTransportException(MessageFormat
					.format("Retryable error ({0,number,#}) from request {1}", response.getResponseCode(), response.getRequestURI()));
		}
	}

	/**
	 * Throw one of our connector-specific exceptions, if applicable, based on the error returned in the response body.
	 */
	private void throwTfsSpecificExceptions(RestResponse<?> response, TfsErrorResponse tfsErrorResponse) {
		// Only the first matching branch throws, so the order sets precedence; for example a
		// NullReferenceException typeKey is reported as a missing linked artifact before any retry
		// or version check runs. If nothing matches, the method returns normally.
		if (isArtifactNotFound(response, tfsErrorResponse)) {
			throw new ArtifactNotFoundException(getErrorMessage(tfsErrorResponse));
		} else if (isLinkedArtifactNotFound(response, tfsErrorResponse)
				|| isObjectReferenceNotSetToObjectInstance(tfsErrorResponse)) {
			// The cause carries the same joined message as a plain ConnectorException.
			throw new LinkedArtifactNotFoundException(getErrorMessage(tfsErrorResponse),
					new ConnectorException(getErrorMessage(tfsErrorResponse)));
		} else if (isReferencedTestObjectUpdatedException(tfsErrorResponse)
				|| isRetryableWholeBulkException(tfsErrorResponse)
				|| isRetryableTooManyUsersGettingMetadataException(tfsErrorResponse)) {
			// These three conditions are wrapped in RetryOperationException to ask for the
			// operation to be retried, instead of being reported as a failure.
			throw new RetryOperationException(new ConnectorException(getErrorMessage(tfsErrorResponse)));
		} else if (isInvalidApiVersionException(tfsErrorResponse)) {
			throw new TfsApiVersionInvalidException(getErrorMessage(tfsErrorResponse));
		} else if (isNeedsEditInstanceLevelPermissionException(response, tfsErrorResponse)) {
			throw new TfsNeedsEditInstanceLevelPermissionException(getErrorMessage(tfsErrorResponse));
		} else if (isRuleValidationException(tfsErrorResponse)) {
			// Unlike the other branches, this one keeps the whole parsed response on the exception
			// rather than only the joined message.
			throw new TfsRuleValidationException(tfsErrorResponse);
		} else if (isStaleArtifactException(response, tfsErrorResponse)) {
			throw new StaleArtifactException(getErrorMessage(tfsErrorResponse));
		} else if (isInvalidTestManagementApiException(response, tfsErrorResponse)) {
			throw new TfsInvalidTestManagementApiException(getErrorMessage(tfsErrorResponse));
		} else if (isDuplicateLinkException(response, tfsErrorResponse)) {
			throw new TfsDuplicateLinkException(getErrorMessage(tfsErrorResponse));
		}
	}

	private List<String> buildErrorMessages(TfsErrorResponse errorResponse) {
		// The message goes first without a label, then each labelled field in this fixed order;
		// null and empty values are dropped. For example, message "TF401232: ..." and typeKey "X"
		// give ["TF401232: ...", "typeKey: X"].
		List<String> errorMessages = new ArrayList<>();
		addErrorAttributeToMessageIfNonNull(errorMessages, errorResponse.getMessage());
		addErrorAttributeToMessageIfNonNull(errorMessages, "errorCode", errorResponse.getErrorCode());
		addErrorAttributeToMessageIfNonNull(errorMessages, "typeKey", errorResponse.getTypeKey());
		addErrorAttributeToMessageIfNonNull(errorMessages, "typeName", errorResponse.getTypeName());
		addErrorAttributeToMessageIfNonNull(errorMessages, "eventId", errorResponse.getEventId());
		addErrorAttributeToMessageIfNonNull(errorMessages, "$id", errorResponse.getId());
		addErrorAttributeToMessageIfNonNull(errorMessages, "innerException", errorResponse.getInnerException());
		return Collections.unmodifiableList(errorMessages);
	}

	private static void addErrorAttributeToMessageIfNonNull(List<String> errorMessages,
			@Nullable String attributeValue) {
		if ((attributeValue != null) && (!attributeValue.isEmpty())) {
			errorMessages.add(attributeValue);
		}
	}

	private static void addErrorAttributeToMessageIfNonNull(List<String> errorMessages,
			String attributeName, @Nullable String attributeValue) {
		if ((attributeValue != null) && (!attributeValue.isEmpty())) {
			errorMessages.add(attributeName + ": " + attributeValue);
		}
	}

	protected String getReaderContent(Reader from) {
		try {
			final StringBuilder to = new StringBuilder();
			// Reads in chunks of 2048 chars; flip limits the append to the characters just read,
			// and clear readies the buffer for the next read.
			final CharBuffer buf = CharBuffer.allocate(2048);
			while (from.read(buf) != -1) {
				buf.flip();
				to.append(buf);
				buf.clear();
			}
			return to.toString();
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Check if the request uri is attempting to ping the tfs server version endpoint
	 * 
	 * @param response the rest response
	 * @return true if the request has specific URI and response code corresponding to server version endpoint request
	 */
	private boolean isVersionEndpointError(RestResponse<?> response) {
		final int responseCode = response.getResponseCode();
		final String requestUri = response.getRequestURI().toASCIIString();
		// Both 404 and 500 count. A 500 on a URI containing _apis/projectcollections is a version
		// endpoint error; the same code on any other URI is not.
		return (responseCode == HttpURLConnection.HTTP_NOT_FOUND ||
				responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) &&
				requestUri.contains("_apis/projectcollections");
	}

	private boolean isArtifactNotFound(RestResponse<?> response, TfsErrorResponse error) {
		// The link-end unauthorized typeKey is excluded outright. Otherwise a test object 404, an
		// unavailable requested work item, or a 405 to a DELETE request all count as not found.
		return !"WorkItemLinkEndUnauthorizedAccessException".equals(error.getTypeKey())
				&& (isTestObjectNotFoundException(response, error)
						|| isWorkItemUnavailableException(response, error)
						|| ((response.getResponseCode() == HttpURLConnection.HTTP_BAD_METHOD)
								&& HttpMethod.DELETE.equals(response.getRequestMethod())));
	}

	private String getErrorMessage(TfsErrorResponse error) {
		// The buildErrorMessages list joined with ", ", e.g. "TF401232: ..., typeKey: X".
		return buildErrorMessages(error).stream().collect(Collectors.joining(", "));
	}

	private boolean isTestObjectNotFoundException(RestResponse<?> response, TfsErrorResponse error) {
		return (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				&& "TestObjectNotFoundException".equals(error.getTypeKey());
	}

	private boolean isWorkItemUnavailableException(RestResponse<?> response, TfsErrorResponse error) {
		return isWorkItemUnavailableMessage(error.getMessage())
				&& returnedArtifactIsRequestedArtifact(response, error);
	}

	private boolean isLinkedArtifactNotFound(RestResponse<?> response, TfsErrorResponse error) {
		// This differs from isWorkItemUnavailableException only in the status and the ID check.
		// The same TF401232 or TF26198 message on a 404 or 500 means a linked item when the
		// requested ID is absent from the message, or when the URI carries no ID.
		return ((response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
				|| (response.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR))
				&& isWorkItemUnavailableMessage(error.getMessage())
				&& !returnedArtifactIsRequestedArtifact(response, error);
	}

	private boolean returnedArtifactIsRequestedArtifact(RestResponse<?> response, TfsErrorResponse error) {
		Long workItemId = findWorkItemIDFromRequest(response);
		if (workItemId == null) {
			return false;
		}
		// The ID must be preceded by a space and followed by a space or a period. For request
		// .../_apis/wit/workitems/42, "... item 42 does not exist" and "... item 42." match, while
		// "... item 420 ..." does not.
		return error.getMessage().contains(" " + workItemId.toString() + " ")
				|| error.getMessage().contains(" " + workItemId.toString() + ".");
	}

	@Nullable
	private Long findWorkItemIDFromRequest(RestResponse<?> response) {
		String prefix = "_apis/wit/workitems/";
		String digits = "\\d+";
		// Searches the URI path only, and only the first match is used.
		Pattern p = Pattern.compile(prefix + digits);
		Matcher m = p.matcher(response.getRequestURI().getPath());
		try {
			// If find fails, group throws IllegalStateException, and an ID too large for a long
			// throws NumberFormatException; both yield null.
			m.find();
			return Long.parseLong(m.group().substring(prefix.length()));
		} catch (NumberFormatException | IllegalStateException | IndexOutOfBoundsException e) {
			return null; // no work item id found in the URI path
		}
	}

	private boolean isWorkItemUnavailableMessage(String message) {
		return message.contains("TF401232:")
				|| message.contains("TF26198:");
	}

	private boolean isObjectReferenceNotSetToObjectInstance(TfsErrorResponse error) {
		return "NullReferenceException".equals(error.getTypeKey());
	}

	private boolean isRetryableWholeBulkException(TfsErrorResponse errorResponse) {
		return errorResponse.getMessage().contains("TF401321:");
	}

	private boolean isReferencedTestObjectUpdatedException(TfsErrorResponse error) {
		return "TestObjectUpdatedException".equals(error.getTypeKey());
	}

	private boolean isRetryableTooManyUsersGettingMetadataException(TfsErrorResponse errorResponse) {
		return errorResponse.getMessage().contains("VS402653:");
	}

	/**
	 * Checks whether or not we received an exception related to using an invalid REST API version. This applies to when
	 * we use a version that no longer exists or isn't valid yet.
	 */
	private boolean isInvalidApiVersionException(TfsErrorResponse errorResponse) {
		return "VssVersionOutOfRangeException".equals(errorResponse.getTypeKey()) // --> Invalid stable version
				|| "VssInvalidPreviewVersionException".equals(errorResponse.getTypeKey()); // --> Invalid preview version
	}

	/**
	 * Checks whether or not the specified response is a server error from a project collections request that
	 * specified a preview API version.
	 *
	 * @return true, if the response was a server error for a preview API version request; false otherwise.
	 */
	private boolean isServerErrorFromPreviewApiRequest(RestResponse<?> response) {
		final String requestUri = response.getRequestURI().toASCIIString();
		return requestUri.contains("_apis/projectcollections")
				&& requestUri.contains("-preview")
				&& response.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR;
	}

	private boolean isNeedsEditInstanceLevelPermissionException(RestResponse<?> response,
			TfsErrorResponse errorResponse) {
		return (response.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN)
				&& "AccessCheckException".equals(errorResponse.getTypeKey());
	}

	private boolean isRuleValidationException(TfsErrorResponse errorResponse) {
		// Case-insensitive, unlike the other typeKey comparisons in this class.
		return "RuleValidationException".equalsIgnoreCase(errorResponse.getTypeKey());
	}

	private boolean isStaleArtifactException(RestResponse<?> response, TfsErrorResponse error) {
		return isWorkItemRevisionMismatchException(error)
				|| isTestPatchOperationFailedException(response, error);
	}

	private boolean isWorkItemRevisionMismatchException(TfsErrorResponse error) {
		return "WorkItemRevisionMismatchException".equals(error.getTypeKey());
	}

	private boolean isTestPatchOperationFailedException(RestResponse<?> response, TfsErrorResponse error) {
		// A 412 counts with either typeKey; an HttpException typeKey on any other status does not.
		return (response.getResponseCode() == HttpURLConnection.HTTP_PRECON_FAILED)
				&& ("TestPatchOperationFailedException".equals(error.getTypeKey())
						|| "HttpException".equals(error.getTypeKey()));
	}

	private boolean isInvalidTestManagementApiException(RestResponse<?> response, TfsErrorResponse error) {
		return (response.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST)
				&& "InvalidDeleteWorkItemCallException".equals(error.getTypeKey());

	}

	private boolean isDuplicateLinkException(RestResponse<?> response, TfsErrorResponse error) {
		// All three must hold: status 400, the extra-parent typeKey, and TF201036 in the message.
		return (response.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST)
				&& "WorkItemLinkAddExtraParentException".equals(error.getTypeKey())
				&& error.getMessage().contains("TF201036");

	}

	private boolean isCollectionClosedException(RestResponse<?> response) {
		// Only this header is consulted, so a stopped collection is detected even when the body
		// cannot be parsed.
		String hostOfflineError = response.getHeader("X-VSS-HostOfflineError");
		if (hostOfflineError == null) {
			return false;
		}
		return hostOfflineError.contains("TF24668");
	}
}
