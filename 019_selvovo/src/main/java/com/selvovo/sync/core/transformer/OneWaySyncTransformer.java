/*
 * Moves the attachment and comment sync flags from each task-mapping element down to its
 * repository elements, as sync-incoming-attachments and sync-incoming-comments. When a flag is on
 * the mapping, it is removed there and its value is written to every repository of the mapping,
 * replacing any existing value. When a flag is absent, repositories without the per-repository
 * attribute get an explicit false, and those that already have it keep theirs.
 */
package com.selvovo.sync.core.transformer;

import com.selvovo.internal.sync.core.persistence.SyncModelCoreUtil;
import com.selvovo.sync.core.persistence.Repository;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OneWaySyncTransformer extends AbstractSynchronizerTransformer {

	/**
	 * Tag name that SyncModelCoreUtil derives from the Repository model class, so the selector
	 * follows that class's element name.
	 */
	private static final String REPOSITORY = SyncModelCoreUtil.getName(Repository.class);

	@Override
	public void transform(Document config) {
		Elements taskMappings = config.select("task-mapping");
		for (Element taskMapping : taskMappings) {
			if (!taskMapping.hasAttr("sync-attachments")) {
				// repositories without the attribute get an explicit "false"
				for (Element repo : taskMapping.select(REPOSITORY)) {
					if (!repo.hasAttr("sync-incoming-attachments")) {
						repo.attr("sync-incoming-attachments", "false");
					}
				}
			} else {

				String syncAttachments = taskMapping.attr("sync-attachments");
				taskMapping.removeAttr("sync-attachments");
				// Elements.attr sets the value on every selected repository at once, so
				// sync-attachments=true gives each repository sync-incoming-attachments=true.
				taskMapping.select(REPOSITORY).attr("sync-incoming-attachments", syncAttachments);
			}
			if (taskMapping.hasAttr("sync-comments")) {
				String synccomments = taskMapping.attr("sync-comments");
				taskMapping.removeAttr("sync-comments");
				taskMapping.select(REPOSITORY).attr("sync-incoming-comments", synccomments);
			} else {
				// repositories without the attribute get an explicit "false"
				for (Element repo : taskMapping.select(REPOSITORY)) {
					if (!repo.hasAttr("sync-incoming-comments")) {
						repo.attr("sync-incoming-comments", "false");
					}
				}
			}
		}
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_1_2;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_1_3;
	}

	@Override
	public String getDescription() {
		return Messages.OneWaySyncTransformer__Description;
	}
}
