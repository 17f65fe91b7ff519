/*
 * Removes the missing-proxy-policy attribute from every repository element in the document, at any
 * depth, in the upgrade from 2.1.7 to 2.3.0.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class RemoveMissingProxyPolicyTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		config.select("repository").removeAttr(
				"missing-proxy-policy");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_1_7;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_3_0;
	}

	@Override
	public String getDescription() {
		return Messages.RemoveMissingProxyPolicyTransformer_Description;
	}
}
