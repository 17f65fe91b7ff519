/*
 * Adds RTC RDF handling to the OSLC request processing: after the parent's processing, it marks
 * both the request body and the expected reply as RDF/XML and copies the session cookie into the
 * CSRF prevention header.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcRequestProcessor;

import org.eclipse.jdt.annotation.Nullable;

public class RtcRdfRequestProcessor extends OslcRequestProcessor {

	public static final String X_JAZZ_CSRF_PREVENT = "X-Jazz-CSRF-Prevent";

	public static final String JSESSIONID = "JSESSIONID";

	@Override
	public void process(RestRequest request, @Nullable Object requestPayload) {
		super.process(request, requestPayload);
		request.httpHeader("Accept", "application/rdf+xml");
		request.httpHeader("Content-Type", "application/rdf+xml");

		// CSRF prevention header carries the JSESSIONID cookie value
		String jSessionId = request.getCookieValue(JSESSIONID);
		// If the request has no JSESSIONID cookie, the CSRF header is not sent.
		if (jSessionId != null) {
			request.httpHeader(X_JAZZ_CSRF_PREVENT, jSessionId);
		}
	}
}
