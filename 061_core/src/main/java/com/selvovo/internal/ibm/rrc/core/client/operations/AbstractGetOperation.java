/*
 * Fetches a resource with an HTTP GET and returns its body as a DOM Document. doRetrieve builds
 * the request, adds the shared parameters, executes it and validates the response before parsing
 * it. It records the first ETag header in a map that lives as long as the operation, so subclasses
 * can read it through getIncludedHeaders after a retrieval.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.w3c.dom.Document;

public abstract class AbstractGetOperation<T> extends AbstractRRCOperation<T> {

	public AbstractGetOperation(CommonHttpClient client, TaskRepository repository) {
		super(client, repository);
	}

	/**
	 * Holds at most the "ETag" key. Each retrieval that returns an ETag overwrites it, and a
	 * response without one leaves the earlier value in place.
	 */
	private final Map<String, String> includedHeaders = new HashMap<String, String>();

	protected Document doRetrieve(String url, IOperationMonitor monitor) throws CoreException, IOException {
		HttpGet requirementRequest = createGetRequest(url);

		decorateRequestWithParams(requirementRequest);

		CommonHttpResponse response = execute(requirementRequest, monitor);
		try {
			validateResponse(response,
					com.selvovo.internal.ibm.rrc.core.Messages.AbstractGetOperation_FailedToRetrieveResource, url);

			// Only the first ETag header is kept if the server sends several.
			Header[] headers = response.getResponse().getHeaders("ETag"); //$NON-NLS-1$
			if (headers.length > 0) {
				includedHeaders.put("ETag", headers[0].getValue()); //$NON-NLS-1$
			}

			// Parsing happens inside the try, so the body is read before the finally block
			// releases the response.
			return getResponseAsDocument(response, monitor);
		} finally {
			response.release();
		}
	}

	/**
	 * The headers such as eTag to be included in further requests
	 */
	protected Map<String, String> getIncludedHeaders() {
		return includedHeaders;
	}

}
