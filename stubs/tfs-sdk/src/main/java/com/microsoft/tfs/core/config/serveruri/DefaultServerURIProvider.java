/*
 * Stand-in for the TFS SDK's DefaultServerURIProvider (not served).
 */
package com.microsoft.tfs.core.config.serveruri;

import com.microsoft.tfs.core.config.ConnectionInstanceData;
import java.net.URI;

public class DefaultServerURIProvider implements ServerURIProvider {

	private final ConnectionInstanceData connectionInstanceData;

	public DefaultServerURIProvider(ConnectionInstanceData connectionInstanceData) {
		this.connectionInstanceData = connectionInstanceData;
	}

	@Override
	public URI getServerURI() {
		return connectionInstanceData.getServerURI();
	}
}
