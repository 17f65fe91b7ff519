/*
 * Request processor for work item requests that labels bodies with the JSON Patch content type and
 * serializes them with one shared serializer.
 */
package com.selvovo.connector.microsoft.tfs.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;
import com.selvovo.artifacts.rest.json.GsonSerializer;

/**
 * Processes our WorkItem requests, sending them with the JSON Patch content type.
 */
public class TfsWorkItemRequestProcessor extends TfsRequestProcessor {
	/**
	 * One serializer is shared by every instance. It writes null fields and handles dynamic
	 * attributes, the same settings TfsRestClientConfigurator uses for its processors.
	 */
	private static final GsonSerializer serializer = new GsonSerializer(
			new GsonBuilder().serializeNulls().registerTypeAdapterFactory(
					new DynamicAttributesTypeAdapterFactory()));

	public TfsWorkItemRequestProcessor() {
		super(serializer);
	}

	@Override
	protected void addContentTypeHeader(RestRequest restRequest) {
		restRequest.httpHeader("Content-Type", "application/json-patch+json");
	}
}
