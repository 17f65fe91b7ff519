/*
 * Stand-in for the TFS SDK's HttpConnectionManager (not served).
 */
package com.microsoft.tfs.core.httpclient;

import java.util.HashMap;
import java.util.Map;

public class HttpConnectionManager {

	/** The connection limits. */
	public static class Params {

		private final Map<HostConfiguration, Integer> maxConnectionsPerHost = new HashMap<HostConfiguration, Integer>();

		private int maxTotalConnections = 20;

		public void setMaxTotalConnections(int maxTotalConnections) {
			this.maxTotalConnections = maxTotalConnections;
		}

		public int getMaxTotalConnections() {
			return maxTotalConnections;
		}

		public void setMaxConnectionsPerHost(HostConfiguration hostConfiguration, int maxConnections) {
			maxConnectionsPerHost.put(hostConfiguration, maxConnections);
		}

		public int getMaxConnectionsPerHost(HostConfiguration hostConfiguration) {
			Integer max = maxConnectionsPerHost.get(hostConfiguration);
			// With no entry for the host, this stub falls back to the total limit, unlike the SDK,
			// whose per-host default is 2.
			return max != null ? max : maxTotalConnections;
		}
	}

	private final Params params = new Params();

	public Params getParams() {
		return params;
	}
}
