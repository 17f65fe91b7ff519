/*
 * Stand-in for the TFS SDK's HttpClient (not served).
 */
package com.microsoft.tfs.core.httpclient;

public class HttpClient {

	private final HostConfiguration hostConfiguration = new HostConfiguration();

	private final HttpState state = new HttpState();

	public HostConfiguration getHostConfiguration() {
		return hostConfiguration;
	}

	public HttpState getState() {
		return state;
	}
}
