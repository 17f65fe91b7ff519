/*
 * Stand-in for the TFS SDK's HostConfiguration (not served).
 */
package com.microsoft.tfs.core.httpclient;

public class HostConfiguration {

	public static final HostConfiguration ANY_HOST_CONFIGURATION = new HostConfiguration();

	private String proxyHost;

	private int proxyPort = -1;

	public synchronized void setProxy(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public synchronized String getProxyHost() {
		return proxyHost;
	}

	public synchronized int getProxyPort() {
		return proxyPort;
	}
}
