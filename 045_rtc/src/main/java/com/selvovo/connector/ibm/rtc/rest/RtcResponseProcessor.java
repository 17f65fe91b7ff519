/*
 * Base class for the RTC JSON, XML and attachment response processors. Before normal
 * deserialization, it turns an expired authentication state into an
 * AuthenticationStateExpiredException and passes HTML bodies to the shared OSLC HTML error
 * handler. Failed responses with an expired state get that same exception instead of the generic
 * one.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcResponseProcessor;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.jdt.annotation.Nullable;

abstract class RtcResponseProcessor extends ResponseProcessor {
	public RtcResponseProcessor(Deserializer deserializer) {
		super(deserializer);
	}

	@Override
	@Nullable
	protected <T> T processResponse(Class<T> payloadType, RestResponse<?> response, Reader reader) {
		// The exception is thrown here because processResponse returns a payload;
		// createUnsuccessfulException returns the same exception instead.
		if (OslcResponseProcessor.isAuthenticationStateExpired(response)) {
			throw createSessionExpiredException();
		}

		// handleHtmlResponse reads the reader to its end before the parent deserializer sees it.
		if (isHtmlResponse(response)) {
			handleHtmlResponse(response, reader);
		}

		return super.processResponse(payloadType, response, reader);
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		if (OslcResponseProcessor.isAuthenticationStateExpired(response)) {
			return createSessionExpiredException();
		} else {
			return super.createUnsuccessfulException(response, reader);
		}

	}

	private AuthenticationStateExpiredException createSessionExpiredException() {
		return new AuthenticationStateExpiredException(
				"Session expired after a period of inactivity. Authentication will be re-tried on the next request.");
	}

	private void handleHtmlResponse(RestResponse<?> response, Reader reader) {
		String content = stringFromReader(reader);
		OslcResponseProcessor.handleHtmlErrorResponse(response, content, "");
	}

	private String stringFromReader(Reader reader) {
		try {
			// I/O failures are wrapped in an unchecked ConnectorException, so callers do not have
			// to handle IOException.
			return CharStreams.toString(reader);
		} catch (IOException e) {
			throw new ConnectorException("Error reading from Reader", e);
		}
	}
}
