/*
 * Upgrade from 3.5.1 to 3.6.0 that copies each repository's sync-incoming-attachments flag into a
 * new attachment-mapping element on its task mapping. That element holds two repository children
 * in the same order as the originals. At the end the old attribute is stripped from every
 * repository directly under a task mapping, including mappings that already had an attachment
 * mapping.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AttachmentMappingTransformer extends AbstractSynchronizerTransformer {
	private static final String SYNC_ATTACHMENTS_ATTRIBUTE = "sync-incoming-attachments";
	private static final String ATTACHMENT_MAPPING_TAG = "attachment-mapping";
	private static final String REPOSITORY_TAG = "repository";

	@Override
	public void transform(Document config) {
		for (Element taskMapping : config.select("task-mapping")) {
			// A task mapping that already has an attachment-mapping is skipped, so a second run
			// does not add a duplicate.
			if (taskMapping.select(ATTACHMENT_MAPPING_TAG).isEmpty()) {
				Elements repositories = taskMapping.select("task-mapping > " + REPOSITORY_TAG);
				// Expects at least two direct repository children; the first feeds the new
				// element's first repository and the second feeds its second.
				String syncAttachments1 = repositories.get(0).attr(SYNC_ATTACHMENTS_ATTRIBUTE);
				String syncAttachments2 = repositories.get(1).attr(SYNC_ATTACHMENTS_ATTRIBUTE);
				// A missing attribute reads as an empty string, so for example a repository
				// without the flag ends up with sync-incoming-attachments="false".
				if (syncAttachments1.isEmpty()) {
					syncAttachments1 = "false";
				}
				if (syncAttachments2.isEmpty()) {
					syncAttachments2 = "false";
				}
				// Create attachment-mapping element.
				taskMapping.appendElement(ATTACHMENT_MAPPING_TAG).appendElement(REPOSITORY_TAG).attr(
						SYNC_ATTACHMENTS_ATTRIBUTE, syncAttachments1).parent().appendElement(REPOSITORY_TAG).attr(
						SYNC_ATTACHMENTS_ATTRIBUTE, syncAttachments2);
			}
		}
		// Remove old attributes.
		config.select("task-mapping > " + REPOSITORY_TAG).removeAttr(SYNC_ATTACHMENTS_ATTRIBUTE);
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_3_5_1;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_3_6_0;
	}

	@Override
	public String getDescription() {
		return Messages.AttachmentMappingTransformer_description;
	}
}
