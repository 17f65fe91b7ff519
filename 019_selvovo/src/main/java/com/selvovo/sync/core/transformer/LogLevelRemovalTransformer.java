package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class LogLevelRemovalTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		// Expects the document to contain a sync-model element; only the first one loses its
		// log-level attribute, which makes this the whole 2.1.0 to 2.1.1 upgrade.
		config.select("sync-model").first().removeAttr("log-level");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_1_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_1_1;
	}

	@Override
	public String getDescription() {
		return Messages.LogLevelRemovalTransformer_Description;
	}
}
