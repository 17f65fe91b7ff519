/*
 * Renames sourceFormat elements to source-format and targetFormat elements to target-format. Only
 * the tag name changes, so attributes and children stay as they are.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class RenameSourceAndTargetFormatTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		config.select("sourceFormat").tagName("source-format");
		config.select("targetFormat").tagName("target-format");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_7_1;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_7_2;
	}

	@Override
	public String getDescription() {
		return "Rename sourceFormat tag to source-format and targetFormat tag to target-format";
	}

}
