/*
 * Stand-in for the TFS SDK's ConfigurableHTTPClientFactory (not served).
 */
package com.microsoft.tfs.core.config.httpclient;

import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.httpclient.HostConfiguration;
import com.microsoft.tfs.core.httpclient.HttpClient;
import com.microsoft.tfs.core.httpclient.HttpConnectionManager;
import com.microsoft.tfs.core.httpclient.HttpState;

public interface ConfigurableHTTPClientFactory extends HTTPClientFactory {

	HttpConnectionManager createConnectionManager(ConnectionInstanceData connectionInstanceData);

	void configureClientProxy(HttpClient httpClient, HostConfiguration hostConfiguration, HttpState httpState,
			ConnectionInstanceData connectionInstanceData);
}
