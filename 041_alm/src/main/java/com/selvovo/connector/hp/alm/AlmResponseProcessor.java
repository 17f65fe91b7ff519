/*
 * Response processor for the ALM REST client. For an unsuccessful response it runs AlmErrorHandler
 * on the response body, then returns the superclass's exception.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;

import java.io.Reader;

import javax.inject.Inject;

public class AlmResponseProcessor extends ResponseProcessor {

	@Inject
	private ArtifactService service;

	public AlmResponseProcessor(Deserializer deserializer) {
		super(deserializer);
	}

	@Override
	protected ConnectorException createUnsuccessfulException(
			RestResponse<?> response, Reader responseReader) {
		// The handler reads from the same Reader that is later handed to the superclass, so it
		// runs first.
		AlmErrorHandler errorHandler = new AlmErrorHandler(response, service);
		errorHandler.handle(responseReader);

		return super.createUnsuccessfulException(response, responseReader);
	}
}
