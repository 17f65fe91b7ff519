/*
 * Replaces the sync-model element's default-polling-interval-minutes attribute with
 * default-query-interval-minutes. The old value is copied only when the new attribute is not
 * already set, and the old attribute is then dropped.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class PollingIntervalTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		// Requires a sync-model element in the document, because first() returns null when none
		// matches.
		Element syncModel = config.select("sync-model").first();
		if (syncModel.hasAttr("default-polling-interval-minutes")
				&& !syncModel.hasAttr("default-query-interval-minutes")) {
			syncModel.attr("default-query-interval-minutes", syncModel.attr("default-polling-interval-minutes"));
		}

		// Runs unconditionally, so an existing default-query-interval-minutes value wins and the
		// old value is discarded.
		syncModel.removeAttr("default-polling-interval-minutes");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_1_6;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_1_7;
	}

	@Override
	public String getDescription() {
		return "Remove the deprecated attribute 'default-polling-interval-minutes' from the 'sync-model' element";
	}

}
