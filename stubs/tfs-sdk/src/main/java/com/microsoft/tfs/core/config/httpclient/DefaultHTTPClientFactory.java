/*
 * Stand-in for the TFS SDK's DefaultHTTPClientFactory (not served).
 */
package com.microsoft.tfs.core.config.httpclient;

import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.httpclient.HostConfiguration;
import com.microsoft.tfs.core.httpclient.HttpClient;
import com.microsoft.tfs.core.httpclient.HttpConnectionManager;
import com.microsoft.tfs.core.httpclient.HttpState;

public class DefaultHTTPClientFactory implements ConfigurableHTTPClientFactory {

	private final ConnectionInstanceData connectionInstanceData;

	public DefaultHTTPClientFactory(ConnectionInstanceData connectionInstanceData) {
		this.connectionInstanceData = connectionInstanceData;
	}

	public ConnectionInstanceData getConnectionInstanceData() {
		return connectionInstanceData;
	}

	@Override
	public HttpClient newHTTPClient(ConnectionInstanceData connectionInstanceData) {
		HttpClient httpClient = new HttpClient();
		// The manager made here is dropped in this stub, unlike the SDK, which builds the client
		// around it.
		createConnectionManager(connectionInstanceData);
		configureClientProxy(httpClient, httpClient.getHostConfiguration(), httpClient.getState(), connectionInstanceData);
		return httpClient;
	}

	@Override
	public HttpConnectionManager createConnectionManager(ConnectionInstanceData connectionInstanceData) {
		return new HttpConnectionManager();
	}

	@Override
	public void configureClientProxy(HttpClient httpClient, HostConfiguration hostConfiguration, HttpState httpState,
			ConnectionInstanceData connectionInstanceData) {
		// no proxy by default
	}
}
