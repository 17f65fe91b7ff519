package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Moves attachment mappings to be located after all repository definitions (in each task mapping).
 */
public class ReorderAttachmentMappingTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {

		// Only attachment mappings that are direct children of a task mapping move. The selected
		// list is fixed, so reinserting elements does not change this loop.
		for (Element attachmentMapping : config.select("task-mapping > attachment-mapping")) {

			Element taskMapping = attachmentMapping.parent();

			attachmentMapping.remove();

			// Only direct repository children count; deeper ones are ignored.
			Elements repositories = taskMapping.select("> repository");
			if (repositories.isEmpty()) {
				// no repository definitions, so place it first
				taskMapping.prependChild(attachmentMapping);
			} else {
				// if there are multiple repository definitions place the attachment mapping after the last one
				Element lastRepository = repositories.last();
				lastRepository.after(attachmentMapping);
			}

		}

	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_4_0_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_4_1_0;
	}

	@Override
	public String getDescription() {
		return Messages.ReorderAttachmentMappingTransformer_Description;
	}
}
