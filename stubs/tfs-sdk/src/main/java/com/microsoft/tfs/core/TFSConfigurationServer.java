/*
 * Stand-in for the TFS SDK's TFSConfigurationServer (not served).
 */
package com.microsoft.tfs.core;

import com.microsoft.tfs.core.clients.framework.catalog.CatalogService;
import com.microsoft.tfs.core.config.ConnectionAdvisor;
import com.microsoft.tfs.core.httpclient.Credentials;
import com.microsoft.tfs.util.GUID;
import java.net.URI;

/**
 * Both getters throw via ensureAuthenticated, where the SDK queries the server.
 */
public class TFSConfigurationServer extends TFSConnection {

	public TFSConfigurationServer(URI serverURI, Credentials credentials, ConnectionAdvisor connectionAdvisor) {
		super(serverURI, credentials, connectionAdvisor);
	}

	public CatalogService getCatalogService() {
		ensureAuthenticated();
		return new CatalogService();
	}

	public TFSTeamProjectCollection getTeamProjectCollection(GUID collectionId) {
		ensureAuthenticated();
		return null;
	}
}
