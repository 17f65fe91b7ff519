/*
 * Serializes request payloads as XML through the base request processor and then adds an en-US
 * Accept-Language header; unlike the JSON and RDF processors, it sets no CSRF header.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.xml.XmlSerializer;

import org.eclipse.jdt.annotation.Nullable;

public class RtcXmlRequestProcessor extends RequestProcessor {

	public RtcXmlRequestProcessor() {
		super(new XmlSerializer());
	}

	@Override
	public void process(RestRequest restRequest, @Nullable Object requestPayload) {
		super.process(restRequest, requestPayload);

		restRequest.httpHeader("Accept-Language", "en-US");
	}

}
