/*
 * Removes sync-connector-kind from repositories that are direct children of a task-mapping.
 * Repository elements placed anywhere else keep the attribute.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class RemoveSyncConnectorKindTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		config.select("task-mapping > repository").removeAttr("sync-connector-kind");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_3_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_6_0;
	}

	@Override
	public String getDescription() {
		return Messages.RemoveSyncConnectorKindTransformer_RemoveSyncConnectorKind;
	}
}
