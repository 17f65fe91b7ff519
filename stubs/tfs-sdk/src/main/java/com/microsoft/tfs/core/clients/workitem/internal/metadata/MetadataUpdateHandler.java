/*
 * Stand-in for the TFS SDK's MetadataUpdateHandler (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.metadata;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;

public class MetadataUpdateHandler {

	private final WorkItemClient client;

	public MetadataUpdateHandler(WorkItemClient client) {
		this.client = client;
	}

	/** Fetches changed metadata from the server; this stand-in has no server to reach. */
	public void update() {
		client.getConnection().ensureAuthenticated();
	}
}
