/*
 * Prepares attachment requests by adding the X-Atlassian-Token no-check header. It then hands the
 * request and payload to the standard delegate, which the factory builds with the same plain Gson
 * serializer.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

class JiraAttachmentRequestProcessor extends RequestProcessor {

	private final JiraStandardRequestProcessorDelegate standardRequestProcessor;

	JiraAttachmentRequestProcessor(
			Serializer serializer,
			JiraStandardRequestProcessorDelegate standardRequestProcessor) {
		super(serializer);
		this.standardRequestProcessor = standardRequestProcessor;
	}

	@Override
	public void process(RestRequest restRequest, @Nullable Object requestPayload) {

		// The header is set before delegating, so the delegate already sees it on the request.
		restRequest.httpHeader("X-Atlassian-Token",
				"no-check");

		standardRequestProcessor.process(restRequest, requestPayload);
	}

}
