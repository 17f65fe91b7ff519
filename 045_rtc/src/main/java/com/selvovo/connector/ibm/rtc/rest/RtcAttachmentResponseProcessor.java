/*
 * Turns a failed attachment response into an exception: HTTP 404 raises
 * AttachmentNotFoundException, and any other failure gets the shared RTC handling.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;

import java.io.Reader;

public class RtcAttachmentResponseProcessor extends RtcResponseProcessor {

	public RtcAttachmentResponseProcessor(Deserializer deserializer) {
		super(deserializer);
	}

	@Override
	protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
		// The 404 case is thrown rather than returned, so the parent never builds an exception for
		// it.
		if (response.getResponseCode() == 404) {
			throw new AttachmentNotFoundException();
		}
		return super.createUnsuccessfulException(response, reader);
	}
}
