/*
 * Wraps one HttpClient 4 request and keeps the last response it received. Callers build the
 * request, execute it through a CommonHttpClient, read the status, headers and body, and then
 * release the connection. Until execute has run, the response readers return -1 or null. Each
 * execute first releases the previous response, so a body stream from an earlier run must not be
 * read after a later execute or releaseConnection.
 */
package com.selvovo.mylyn.commons.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;

/**
 * One HTTP request and its response, with an HttpClient-3-like API (status code, response headers, body stream,
 * releaseConnection) over an HttpClient 4 request.
 */
public class CommonHttpMethod {

	private final HttpRequestBase request;

	private HttpResponse response;

	public CommonHttpMethod(HttpRequestBase request) {
		this.request = request;
	}

	public HttpRequestBase getRequest() {
		return request;
	}

	public void execute(CommonHttpClient client, IOperationMonitor monitor) throws IOException {
		// Draining any earlier response first frees its pooled connection before the same request
		// is sent again.
		releaseConnection();
		response = client.execute(request, monitor);
	}

	public void setRequestHeader(String name, String value) {
		request.setHeader(name, value);
	}

	public void removeRequestHeader(String name) {
		request.removeHeaders(name);
	}

	/**
	 * The cast holds only for requests that carry a body, such as POST. On a GET it throws
	 * ClassCastException.
	 */
	public void setRequestEntity(HttpEntity entity) {
		((HttpEntityEnclosingRequest) request).setEntity(entity);
	}

	public URI getURI() {
		return request.getURI();
	}

	public String getPath() {
		return request.getURI().getPath();
	}

	public int getStatusCode() {
		// A value of -1 means the request has not been executed yet.
		return response == null ? -1 : response.getStatusLine().getStatusCode();
	}

	public StatusLine getStatusLine() {
		return response == null ? null : response.getStatusLine();
	}

	public Header getResponseHeader(String name) {
		return response == null ? null : response.getFirstHeader(name);
	}

	public InputStream getResponseBodyAsStream(IProgressMonitor monitor) throws IOException {
		// A response without an entity, such as one with no body, also gives null rather than an
		// empty stream.
		if (response == null || response.getEntity() == null) {
			return null;
		}
		return response.getEntity().getContent();
	}

	public void releaseConnection() {
		// Consuming the entity lets its connection go back to the pool. Before any execute the
		// response is null, so only the request itself is released.
		if (response != null) {
			EntityUtils.consumeQuietly(response.getEntity());
		}
		request.releaseConnection();
	}

	public void releaseConnection(IProgressMonitor monitor) {
		releaseConnection();
	}
}
