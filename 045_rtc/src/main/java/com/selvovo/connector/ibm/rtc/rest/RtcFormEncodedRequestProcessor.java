/*
 * Serializes request payloads as form entities, keeps the JSON processor's CSRF, language and OSLC
 * headers, and then asks for an RDF/XML reply.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.FormEntitySerializer;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Adds an Accept header of application/rdf+xml
 * 
 */
public class RtcFormEncodedRequestProcessor extends RtcJsonRequestProcessor {

	public RtcFormEncodedRequestProcessor() {
		super(new FormEntitySerializer());
	}

	@Override
	public void process(RestRequest restRequest, @Nullable Object requestPayload) {
		super.process(restRequest, requestPayload);
		// This runs after the parent has added its headers, so the Accept header comes last.
		restRequest.httpHeader("Accept", "application/rdf+xml");
	}
}
