/*
 * Turns custom-field declarations, held as repository properties, into attribute ids on the
 * task-mapping's attribute mappings. For each task-mapping, the first two repository children are
 * checked in order. If a repository has exactly one numeric customFieldsNumber property, that
 * property and all customFieldId_ properties are removed, and their values become full field ids.
 * Attribute mappings whose id or key matches one of those ids are rewritten to a prefixed id,
 * marked sparse, and have a copy strategy turned into create. The repository's position, 0 or 1,
 * decides which child of a nested attribute mapping is changed.
 */
package com.selvovo.sync.core.transformer;

import java.util.HashSet;
import java.util.Set;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RemoveJiraCustomFieldPropertyTransformer extends AbstractSynchronizerTransformer {

	private static final String JIRA_CUSTOM_FIELDS_NUMBER_PROPERTY = "customFieldsNumber";
	private static final String JIRA_CUSTOM_FIELDS_ID_PROPERTY = "customFieldId_";
	private static final String JIRA_CUSTOM_FIELD_PREFIX = "customfield_";
	private static final String JIRA_CUSTOM_FIELD_PREFIX_PREFIX = "attribute.jira.custom::";
	/**
	 * Joined prefix: for example, a customFieldId_1 value of 10010 becomes
	 * attribute.jira.custom::customfield_10010.
	 */
	private static final String JIRA_CUSTOM_FIELD_FULL_PREFIX = JIRA_CUSTOM_FIELD_PREFIX_PREFIX + JIRA_CUSTOM_FIELD_PREFIX;

	@Override
	public void transform(Document config) {
		for (Element taskMapping : config.select("task-mapping")) {
			transformTaskMapping(taskMapping);
		}
	}

	private void transformTaskMapping(Element taskMapping) {
		// Counts the repository children seen so far, and also gives the index of the matching
		// child inside nested attribute mappings.
		int repositoryIndex = 0;
		for (Element taskMappingChild : taskMapping.children()) {
			if ("repository".equals(taskMappingChild.tagName())) {
				Set<String> customFieldIds = transformRepository(taskMappingChild);
				// if fields were found, transform related attribute mappings
				if (!customFieldIds.isEmpty()) {
					transformAttributeMappings(taskMapping, customFieldIds, repositoryIndex);
				}
				++repositoryIndex;
			}
			// if both repositories have been treated, no need to parse further
			if (repositoryIndex == 2) {
				break;
			}
		}
	}

	private Set<String> transformRepository(Element repository) {
		Set<String> customFieldIds = new HashSet<String>();
		// Selects properties anywhere below the repository, not only its direct children.
		Elements customFieldsNumberProperties = repository.select("property[name="
				+ JIRA_CUSTOM_FIELDS_NUMBER_PROPERTY + "]");
		// customFieldsNumber property should exist and be unique
		if (customFieldsNumberProperties.size() == 1) {
			Element customFieldsNumberProperty = customFieldsNumberProperties.first();

			// value must be a number
			try {
				// The value is only checked, never used, and the customFieldId_ properties are
				// collected whatever their count.
				Integer.valueOf(customFieldsNumberProperty.attr("value"));
			} catch (NumberFormatException e) {
				// A non-numeric value leaves both the repository and its attribute mappings
				// unchanged.
				return customFieldIds;
			}
			customFieldsNumberProperty.remove();

			// at this point, customFieldsNumber property has been removed, now
			// remove customFieldId_# properties
			Elements customFieldsIdProperties = repository.select("property[name^="
					+ JIRA_CUSTOM_FIELDS_ID_PROPERTY + "]");

			// The name prefix match collects and removes customFieldId_1, customFieldId_2 and any
			// other property with that prefix.
			for (Element customFieldsIdProperty : customFieldsIdProperties) {
				customFieldIds.add(JIRA_CUSTOM_FIELD_FULL_PREFIX + customFieldsIdProperty.attr("value"));
				customFieldsIdProperty.remove();
			}
		}
		return customFieldIds;
	}

	private void transformAttributeMappings(Element taskMapping, Set<String> customFieldIds, int repositoryIndex) {
		for (Element taskMappingChild : taskMapping.children()) {
			if ("attribute-mapping".equals(taskMappingChild.tagName())) {
				// A childless attribute-mapping carries the id itself. Otherwise its children hold
				// one attribute per repository, in repository order.
				if (taskMappingChild.children().isEmpty()) {
					transformSimpleAttributeMapping(taskMappingChild, customFieldIds);
				} else {
					transformAttributeMapping(taskMappingChild, customFieldIds, repositoryIndex);
				}
			}
		}
	}

	private void transformAttributeMapping(Element attributeMapping, Set<String> customFieldIds, int repositoryIndex) {
		// The child at repositoryIndex belongs to the current repository, and a mapping with fewer
		// children is left unchanged.
		Element attribute = repositoryIndex < attributeMapping.children().size() ? attributeMapping.child(repositoryIndex) : null;
		if (attribute != null) {
			String attributeId = getAttributeId(attribute);
			boolean matched = attributeIdMatched(customFieldIds, attributeId);
			if (matched) {
				cleanupAttributeId(attribute, attributeId);
				attribute.attr("sparse", "true");

				// if "copy" is defined anywhere, replace it with "create"
				if ("copy".equals(attribute.attr("strategy")) || "copy".equals(attributeMapping.attr("strategy"))) {
					attribute.attr("strategy", "create");
				}
			}
		}
	}

	private void transformSimpleAttributeMapping(Element simpleAttributeMapping, Set<String> customFieldIds) {
		String attributeId = getAttributeId(simpleAttributeMapping);
		boolean matched = attributeIdMatched(customFieldIds, attributeId);
		if (matched) {
			cleanupAttributeId(simpleAttributeMapping, attributeId);
			simpleAttributeMapping.attr("sparse", "true");
			// replace "copy" strategy with "create"
			if ("copy".equals(simpleAttributeMapping.attr("strategy"))) {
				simpleAttributeMapping.attr("strategy", "create");
			}
		}
	}

	/**
	 * The id attribute takes precedence and key is the fallback. When both are missing the result
	 * is empty, which matches none of the collected ids.
	 */
	private String getAttributeId(Element attributeElement) {
		String attributeId = attributeElement.attr("id");
		if (attributeId.isEmpty()) {
			attributeId = attributeElement.attr("key");
		}
		return attributeId;
	}

	/**
	 * Accepts a full id, or a short one such as customfield_10010 that matches once
	 * attribute.jira.custom:: is added in front.
	 */
	private boolean attributeIdMatched(Set<String> customFieldIds, String attributeId) {
		boolean matched = customFieldIds.contains(attributeId);
		if (!matched) {
			matched = customFieldIds.contains(JIRA_CUSTOM_FIELD_PREFIX_PREFIX + attributeId);
		}
		return matched;
	}

	/**
	 * Drops key and writes the prefixed id, so a key of customfield_10010 becomes id
	 * attribute.jira.custom::customfield_10010.
	 */
	private void cleanupAttributeId(Element attributeElement, String attributeId) {
		if (!attributeElement.attr("key").isEmpty()) {
			attributeElement.removeAttr("key");
		}
		if (!attributeId.startsWith(JIRA_CUSTOM_FIELD_PREFIX_PREFIX)) {
			attributeId = JIRA_CUSTOM_FIELD_PREFIX_PREFIX + attributeId;
		}
		attributeElement.attr("id", attributeId);
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_7_5;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_7_6;
	}

	@Override
	public String getDescription() {
		return Messages.RemoveJiraCustomFieldPropertyTransformer_Description;
	}

}
