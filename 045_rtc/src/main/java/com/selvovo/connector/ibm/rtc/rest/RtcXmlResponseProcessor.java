/*
 * Deserializes RTC XML responses and refines failures. A 302 from an oslc/queries URL counts as
 * success with no payload, so isSuccessful and processResponse share the same check. For other
 * failures, a 404 on a person lookup or a work item raises a dedicated not-found exception before
 * the shared RTC handling runs.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.connector.ibm.rtc.RtcUrl;

import java.io.Reader;
import java.net.HttpURLConnection;

import org.eclipse.jdt.annotation.Nullable;

public class RtcXmlResponseProcessor extends RtcResponseProcessor {

	public RtcXmlResponseProcessor() {
		super(new XmlDeserializer());
	}

	@Override
	protected boolean isSuccessful(RestResponse<?> response) {
		// Forcing success here keeps the redirect out of the error path, whatever the base class
		// would decide for a 302.
		if (isQueryRedirect(response)) {
			return true;
		}
		return super.isSuccessful(response);
	}

	@Override
	@Nullable
	protected <T> T processResponse(Class<T> payloadType, RestResponse<?> response, Reader reader) {
		// Returns null without reading the body.
		if (isQueryRedirect(response)) {
			return null;
		}
		return super.processResponse(payloadType, response, reader);
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		String requestUrl = response.getRequestURI().toASCIIString();
		// The person lookup check runs first, so a URL that matches both RtcUrl checks gives
		// PersonNotFoundException.
		if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND && RtcUrl.isSpecificPersonLookupRequest(requestUrl)) {
			throw new PersonNotFoundException();
		} else if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND && RtcUrl.isWorkItemRequest(requestUrl)) {
			throw new ArtifactNotFoundException();
		}
		return super.createUnsuccessfulException(response, reader);
	}

	private boolean isQueryRedirect(RestResponse<?> response) {
		// Example: a request to an oslc/queries URL answered with 302 matches; the same URL
		// answered with 200 goes through normal handling.
		return response.getRequestURI().toASCIIString().contains("oslc/queries")
				&& response.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP;
	}

}
