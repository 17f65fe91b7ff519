/*
 * Stand-in for the TFS SDK's HttpState (not served).
 */
package com.microsoft.tfs.core.httpclient;

import com.microsoft.tfs.core.httpclient.auth.AuthScope;
import java.util.HashMap;
import java.util.Map;

public class HttpState {

	private final Map<AuthScope, Credentials> proxyCredentials = new HashMap<AuthScope, Credentials>();

	public synchronized void setProxyCredentials(AuthScope authScope, Credentials credentials) {
		proxyCredentials.put(authScope, credentials);
	}

	public synchronized void clearProxyCredentials() {
		proxyCredentials.clear();
	}

	/**
	 * The SDK's getter takes an AuthScope; this stub copies all entries instead.
	 */
	public synchronized Map<AuthScope, Credentials> getProxyCredentials() {
		return new HashMap<AuthScope, Credentials>(proxyCredentials);
	}
}
