/*
 * For each repository element that is a direct child of a task-mapping, moves the value of its
 * sync-connector-id attribute to an id attribute, as the step from version 2.6.0 to 2.6.1.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RenameSyncConnectorIdTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		final Elements repositories = config.select("task-mapping > repository");
		for (int i = 0; i < repositories.size(); i++) {
			final Element repository = repositories.get(i);
			// jsoup returns an empty string for a missing attribute, so such a repository ends up
			// with an empty id, and any id already there is overwritten.
			final String id = repository.attr("sync-connector-id");
			repository.removeAttr("sync-connector-id").attr("id", id);
		}

	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_6_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_6_1;
	}

	@Override
	public String getDescription() {
		return Messages.RenameSyncConnectorIdTransformer_RenameSyncConnectorId;
	}

}
