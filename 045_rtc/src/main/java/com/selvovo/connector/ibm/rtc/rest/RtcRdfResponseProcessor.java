/*
 * Interprets RTC responses on top of the OSLC response handling. It accepts plain XML content
 * types for requests ending in .xml or /application-about. Failed responses are mapped to specific
 * exceptions by status code and error text: retryable 404s, missing linked work items, CSRF
 * rejections and illegal values. Anything else goes to the OSLC parent. The body is read into a
 * string once, so it can be parsed for messages and then handed to the parent again.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.google.common.base.Joiner;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcResponseProcessor;

import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RtcRdfResponseProcessor extends OslcResponseProcessor {

	public RtcRdfResponseProcessor(@Nullable String webAppRelativeUrl) {
		super(webAppRelativeUrl);
	}

	@Override
	protected boolean isExpectedContentType(RestResponse<?> response) {
		// Plain XML is accepted here only for the two URL kinds; any other response, or one with
		// no Content-Type header, is judged by the parent.
		String contentType = response.getHeader("Content-Type");
		if (contentType != null && isRequestWeExpectXmlContentTypeHeaderFor(response) && isXmlMediaType(contentType)) {
			return true;
		} else {
			return super.isExpectedContentType(response);
		}
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		// A Reader can be read only once, so the body is buffered into a string and each consumer
		// gets its own StringReader.
		String responseString = extractStringFromReader(reader);
		String errorMessage = Joiner.on("; ").join(
				extractDetailedUnsuccessfulMessages(response, new StringReader(responseString)));
		// The checks run in order and the first match wins; for example, a 404 whose message
		// starts with CRJAZ0215E becomes a retry and never reaches the later checks.
		if (isRetryableError(response, errorMessage)) {
			return new RetryOperationException(new ConnectorException(errorMessage));
		} else if (linkedArtifactNotFound(response, errorMessage)) {
			return new LinkedArtifactNotFoundException(errorMessage, null);
		} else if (isCsrfError(response, errorMessage)) {
			return new AuthenticationFailedException(errorMessage);
		} else if (isInvalidValue(response, errorMessage)) {
			return new ConnectorException(errorMessage);
		}
		return super.createUnsuccessfulException(response, new StringReader(responseString));
	}

	private boolean isInvalidValue(RestResponse<?> response, String errorMessage) {

		// Example: a 409 whose message contains "Illegal value: " becomes a plain
		// ConnectorException carrying the joined message, bypassing the parent.
		return response.getResponseCode() == 409 && errorMessage.contains("Illegal value: ");
	}

	private static boolean isJsessionCookiePresent(RestResponse<?> response) {
		// Checks every Set-Cookie header, skipping null entries, and returns true at the first one
		// that sets JSESSIONID.
		List<String> setCookieHeaders = response.getHeaders("Set-Cookie");
		for (String setCookieHeader : setCookieHeaders) {
			if (setCookieHeader != null && setCookieHeader.contains("JSESSIONID=")) {
				return true;
			}
		}
		return false;
	}

	private boolean isCsrfError(RestResponse<?> response, String errorMessage) {
		// All four conditions must hold: status 403, both the header name and the cookie name in
		// the message, and a JSESSIONID cookie set in the response.
		return isForbidden(response) && errorMessage.contains("X-Jazz-CSRF-Prevent")
				&& errorMessage.contains("JSESSIONID") && isJsessionCookiePresent(response);
	}

	private boolean isXmlMediaType(String contentType) {
		MediaType mediaType = MediaType.parse(contentType);
		return mediaType.is(MediaType.parse("text/xml")) || mediaType.is(MediaType.parse("application/xml"));
	}

	private boolean isRequestWeExpectXmlContentTypeHeaderFor(RestResponse<?> response) {
		String requestUri = response.getRequestURI().toASCIIString();
		// The suffix test runs on the full ASCII request URI, including any query string.
		return requestUri.endsWith(".xml") || requestUri.endsWith("/application-about");
	}

	private boolean linkedArtifactNotFound(RestResponse<?> response, String errorMessage) {
		// Example: a 400 or 500 whose message mentions com.ibm.team.workitem.WorkItem becomes
		// LinkedArtifactNotFoundException.
		return (isBadRequest(response) || isInternalError(response)) && isWorkItemError(errorMessage);
	}

	private boolean isBadRequest(RestResponse<?> response) {
		return response.getResponseCode() == 400;
	}

	private boolean isInternalError(RestResponse<?> response) {
		return response.getResponseCode() == 500;
	}

	private boolean isWorkItemError(String errorMessage) {
		return errorMessage.contains("com.ibm.team.workitem.WorkItem");
	}

	private boolean isForbidden(RestResponse<?> response) {
		return response.getResponseCode() == 403;
	}

	private boolean isRetryableError(RestResponse<?> response, String errorMessage) {
		// Both retryable cases require status 404.
		return isRecordNotFoundError(response, errorMessage) || isDeferredOperationFailedError(response, errorMessage);
	}

	private boolean isRecordNotFoundError(RestResponse<?> response, String errorMessage) {
		// This uses startsWith, so the code must begin the joined message, meaning it must come
		// first in the first detailed message.
		return response.getResponseCode() == 404 && errorMessage.startsWith("CRJAZ0215E");
	}

	private boolean isDeferredOperationFailedError(RestResponse<?> response, String errorMessage) {
		return response.getResponseCode() == 404 && errorMessage.contains("Deferred operation failed");
	}
}
