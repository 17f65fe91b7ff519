package com.selvovo.internal.artifacts.rest;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.protocol.HttpContext;

/**
 * Groups the client provider, the HTTP context that carries state, and the request being sent.
 */
public class RestClientContext {

	private final HttpClientProvider httpClientProvider;
	private final HttpContext context;
	private final HttpRequestBase requestBase;

	/**
	 * Create a context.
	 * 
	 * @param httpClientProvider
	 *            provider of the http client
	 * @param context
	 *            http context that maintains state
	 * @param requestBase
	 *            The request base
	 */
	public RestClientContext(final HttpClientProvider httpClientProvider, final HttpContext context,
			final HttpRequestBase requestBase) {
		this.httpClientProvider = httpClientProvider;
		this.context = context;
		this.requestBase = requestBase;
	}

	/**
	 * @return the client
	 */
	public HttpClient getClient() {
		// Always returns the single client the provider built when it was constructed.
		return httpClientProvider.get();
	}

	/**
	 * @return the context
	 */
	public HttpContext getHttpContext() {
		return this.context;
	}

	/**
	 * @return the requestBase
	 */
	public HttpRequestBase getRequestBase() {
		return requestBase;
	}
}
