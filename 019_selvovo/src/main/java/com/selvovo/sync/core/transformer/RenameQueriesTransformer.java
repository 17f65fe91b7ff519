/*
 * Renames two properties in place: pollingQuery becomes changesQuery and scopingQuery becomes
 * initializationQuery. Each property keeps its other attributes and content.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class RenameQueriesTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		config.select("property[name=pollingQuery]").attr("name", "changesQuery");
		config.select("property[name=scopingQuery]").attr("name", "initializationQuery");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_1_1;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_1_2;
	}

	@Override
	public String getDescription() {
		return Messages.RenameQueriesTransformer_Description;
	}

}
