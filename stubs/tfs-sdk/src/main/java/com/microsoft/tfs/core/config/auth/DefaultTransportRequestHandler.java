/*
 * Stand-in for the TFS SDK's DefaultTransportRequestHandler (not served).
 */
package com.microsoft.tfs.core.config.auth;

import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.config.httpclient.ConfigurableHTTPClientFactory;

/**
 * Only stores its arguments; the SDK's handler also processes transport requests and
 * authentication.
 */
public class DefaultTransportRequestHandler {

	private final ConnectionInstanceData connectionInstanceData;

	private final ConfigurableHTTPClientFactory httpClientFactory;

	public DefaultTransportRequestHandler(ConnectionInstanceData connectionInstanceData,
			ConfigurableHTTPClientFactory httpClientFactory) {
		this.connectionInstanceData = connectionInstanceData;
		this.httpClientFactory = httpClientFactory;
	}

	public ConnectionInstanceData getConnectionInstanceData() {
		return connectionInstanceData;
	}

	public ConfigurableHTTPClientFactory getHttpClientFactory() {
		return httpClientFactory;
	}
}
