/*
 * Request processor that labels each request body as plain JSON; TfsRestClientConfigurator
 * installs it for the REST client.
 */
package com.selvovo.connector.microsoft.tfs.rest;

import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;

public class TfsTestItemRequestProcessor extends TfsRequestProcessor {

	public TfsTestItemRequestProcessor(Serializer serializer) {
		super(serializer);
	}

	@Override
	protected void addContentTypeHeader(RestRequest restRequest) {
		restRequest.httpHeader("Content-Type", "application/json");
	}
}
