/*
 * Processes entity requests by passing them unchanged to the standard delegate. The factory gives
 * both the same entity serializer, which leaves null fields out.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

import org.eclipse.jdt.annotation.Nullable;

class JiraEntityRequestProcessor extends RequestProcessor {
	private final JiraStandardRequestProcessorDelegate standardRequestProcessor;

	JiraEntityRequestProcessor(Serializer serializer, JiraStandardRequestProcessorDelegate standardRequestProcessor) {
		super(serializer);
		this.standardRequestProcessor = standardRequestProcessor;
	}

	@Override
	public void process(RestRequest restRequest, @Nullable Object requestPayload) {
		standardRequestProcessor.process(restRequest, requestPayload);
	}

}
