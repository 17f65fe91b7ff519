/*
 * Stand-in for Mylyn's CommonHttpResponse (org.eclipse.mylyn.commons.repositories.http.core), which no registry
 * serves: a request with its Apache HttpClient 4 response.
 */
package org.eclipse.mylyn.commons.repositories.http.core;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.eclipse.mylyn.commons.core.operations.CancellableOperationMonitorThread;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;

public class CommonHttpResponse {

	private final HttpRequest request;

	private final HttpResponse response;

	public CommonHttpResponse(HttpRequest request, HttpResponse response) {
		this.request = request;
		this.response = response;
	}

	public CommonHttpResponse(HttpRequest request, HttpResponse response, CancellableOperationMonitorThread thread,
			IOperationMonitor monitor) {
		this(request, response);
	}

	public HttpRequest getRequest() {
		return request;
	}

	public HttpResponse getResponse() {
		return response;
	}

	public int getStatusCode() {
		return response.getStatusLine().getStatusCode();
	}

	public String getRequestPath() {
		return request.getRequestLine().getUri();
	}

	/**
	 * @return the body, or null for a response without one
	 */
	public InputStream getResponseEntityAsStream() throws IOException {
		return response.getEntity() == null ? null : response.getEntity().getContent();
	}

	/**
	 * Consumes what is left of the body so that the connection can be reused.
	 */
	public void release() {
		HttpUtil.release(request, response, null);
	}
}
