/*
 * Leaves the document unchanged. It only declares the step from version 2.8.1 to 3.0.0, together
 * with its description, so the update has a transformer for that step.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class TaskMappingTemplatesTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		// nothing to transform for this version
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_8_1;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_3_0_0;
	}

	@Override
	public String getDescription() {
		return Messages.TaskMappingTemplatesTransformer_Descriptions;
	}

}
