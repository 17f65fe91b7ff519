/*
 * Stand-in for the TFS SDK's ConnectionInstanceData (not served).
 */
package com.microsoft.tfs.core.config;

import java.net.URI;

public class ConnectionInstanceData {

	private final URI serverURI;

	public ConnectionInstanceData(URI serverURI) {
		this.serverURI = serverURI;
	}

	public URI getServerURI() {
		return serverURI;
	}
}
