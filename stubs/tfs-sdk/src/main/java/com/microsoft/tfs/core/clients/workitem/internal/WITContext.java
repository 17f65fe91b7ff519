/*
 * Stand-in for the TFS SDK's WITContext (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.internal.metadata.Metadata;
import com.microsoft.tfs.core.clients.workitem.internal.metadata.MetadataUpdateHandler;
import com.microsoft.tfs.core.clients.workitem.internal.rules.cache.RuleCache;

public class WITContext {

	private final Metadata metadata = new Metadata();

	private final RuleCache ruleCache = new RuleCache();

	private final MetadataUpdateHandler metadataUpdateHandler;

	public WITContext(WorkItemClient client) {
		this.metadataUpdateHandler = new MetadataUpdateHandler(client);
	}

	public Metadata getMetadata() {
		return metadata;
	}

	public RuleCache getRuleCache() {
		return ruleCache;
	}

	public MetadataUpdateHandler getMetadataUpdateHandler() {
		return metadataUpdateHandler;
	}
}
