/*
 * Upgrade from 2.7.4 to 2.7.5 that rewrites a repository's associationsFieldId property into a
 * proxyStorageAttribute property holding a full custom-field attribute id. It also adds a
 * proxyStorageAttributeIsSparse property set to true. Only repositories directly under a task
 * mapping are visited.
 */
package com.selvovo.sync.core.transformer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ConvertJiraProxyPropertyTransformer extends AbstractSynchronizerTransformer {
	private static final String JIRA_ASSOCIATIONS_FIELD_ID_PROPERTY = "associationsFieldId";
	private static final String JIRA_CUSTOM_FIELD_FULL_PREFIX = "attribute.jira.custom::customfield_";

	@Override
	public void transform(Document model) {
		Element repository;
		for (Element e : model.select("task-mapping > repository")) {
			repository = e;
			Elements props;
			// Converts only when exactly one matching property exists; a repository with none or
			// with several is left unchanged.
			if ((props = repository.select("property[name=" + JIRA_ASSOCIATIONS_FIELD_ID_PROPERTY + "]")).size() == 1) {
				Element jiraProxyProperty = props.first();
				String fieldId = jiraProxyProperty.attr("value");
				// The old value becomes a suffix, so for example value 10010 becomes
				// attribute.jira.custom::customfield_10010.
				jiraProxyProperty.attr("name", "proxyStorageAttribute").attr("value",
						JIRA_CUSTOM_FIELD_FULL_PREFIX + fieldId);
				// Appended as the repository's last child, beside whatever properties it already
				// has.
				Element proxyStorageSparseProperty = repository.appendElement("property");
				proxyStorageSparseProperty.attr("name", "proxyStorageAttributeIsSparse").attr("value", "true");
			}
		}
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_7_4;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_7_5;
	}

	@Override
	public String getDescription() {
		return Messages.ConvertJiraProxyPropertyTransformer_Description;
	}

}
