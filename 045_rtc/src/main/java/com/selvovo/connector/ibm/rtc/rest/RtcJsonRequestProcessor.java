/*
 * Prepares each outgoing request: the base processor serializes the payload with the given
 * serializer, then fixed language and OSLC version headers are added, along with a CSRF header
 * copied from the session cookie.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

public class RtcJsonRequestProcessor extends RequestProcessor {

	public RtcJsonRequestProcessor(Serializer serializer) {
		super(serializer);
	}

	@Override
	public void process(RestRequest restRequest, @Nullable Object requestPayload) {
		super.process(restRequest, requestPayload);

		// CSRF prevention header carries the JSESSIONID cookie value
		String jSessionId = restRequest.getCookieValue("JSESSIONID");
		// If the request has no JSESSIONID cookie, the CSRF header is left out rather than sent
		// empty.
		if (jSessionId != null) {
			restRequest.httpHeader("X-Jazz-CSRF-Prevent", jSessionId);
		}

		restRequest.httpHeader("Accept-Language", "en-US");

		restRequest.httpHeader("OSLC-Core-Version", "2.0");
	}

}
