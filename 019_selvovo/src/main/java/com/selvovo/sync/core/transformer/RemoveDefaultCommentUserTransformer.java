/*
 * Deletes every property element named defaultCommentUser, wherever it appears in the
 * configuration, together with its content.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class RemoveDefaultCommentUserTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		// defaultCommentUser should no longer be used in synchronizer.xml.
		config.select("property[name=defaultCommentUser]")
				.remove();
	}

	/**
	 * Applied when a configuration is upgraded from version 2.7.3 to 2.7.4.
	 */
	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_7_3;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_7_4;
	}

	@Override
	public String getDescription() {
		return Messages.RemoveDefaultCommentUserTransformer_Remove_default_comment_user;
	}

}
