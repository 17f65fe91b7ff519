/*
 * Deletes the apply-always attribute from every attribute-mapping and attribute-handler element in
 * the configuration, as the step from version 2.7.2 to 2.7.3.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class RemoveApplyAlwaysTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		// the attribute is deprecated. It was removed in Version 2.7.3
		config.select("attribute-mapping").removeAttr("apply-always");
		// removeAttr on Elements acts on each match, and elements without the attribute are left
		// unchanged.
		config.select("attribute-handler").removeAttr("apply-always");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_7_2;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_7_3;
	}

	@Override
	public String getDescription() {
		return "Remove apply-always attribute from attribute-mapping and attribute-handler";
	}

}
