/*
 * Groups an Apache HttpClient, the HttpContext to run requests in and the request to send, so they
 * can travel as one value. It only stores and returns the final references given to the
 * constructor.
 */
package com.selvovo.internal.artifacts.rest;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpClientContext {
	private final org.apache.http.client.HttpClient client;
	private final org.apache.http.protocol.HttpContext context;
	private final HttpRequestBase requestBase;

	public HttpClientContext(org.apache.http.client.HttpClient client, org.apache.http.protocol.HttpContext context,
			HttpRequestBase requestBase) {
		this.client = client;
		this.context = context;
		this.requestBase = requestBase;
	}

	public org.apache.http.client.HttpClient getClient() {
		return client;
	}

	public org.apache.http.protocol.HttpContext getContext() {
		return context;
	}

	public HttpRequestBase getRequestBase() {
		return requestBase;
	}
}
