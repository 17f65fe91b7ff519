/*
 * Upgrade from 2.1.4 to 2.1.5 that removes the filter-before attribute from each repository
 * directly under a task mapping. Where the attribute is absent nothing changes.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class FilterBeforeTransformer extends AbstractSynchronizerTransformer {
	@Override
	public void transform(Document config) {
		config.select("task-mapping > repository").removeAttr("filter-before");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_1_4;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_1_5;
	}

	@Override
	public String getDescription() {
		return Messages.FilterBeforeTransformer_Description;
	}
}
