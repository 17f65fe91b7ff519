/*
 * Stand-in for the TFS SDK's AuthScope (not served).
 */
package com.microsoft.tfs.core.httpclient.auth;

public class AuthScope {

	private final String host;

	private final int port;

	public AuthScope(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
