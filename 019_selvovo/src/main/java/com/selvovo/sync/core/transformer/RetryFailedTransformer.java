/*
 * Removes the retry-failed-interval-minutes attribute from the configuration, as the step from
 * version 2.1.3 to 2.1.4.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class RetryFailedTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		// Only the first sync-model element in the document is changed.
		config.select("sync-model").first().removeAttr("retry-failed-interval-minutes");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_1_3;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_1_4;
	}

	@Override
	public String getDescription() {
		return Messages.RetryFailedTransformer_Description;
	}

}
