/*
 * Removes the strategy attribute only where its value is create, on attribute-mapping and
 * attribute elements. Other strategy values, such as copy, stay in place.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;

public class RemoveCreateStrategyTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		config.select("attribute-mapping[strategy=create]").removeAttr("strategy");
		config.select("attribute[strategy=create]").removeAttr("strategy");
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_7_6;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_8_0;
	}

	@Override
	public String getDescription() {
		return Messages.RemoveCreateStrategyTransformer_Remove_create_strategy;
	}

}
