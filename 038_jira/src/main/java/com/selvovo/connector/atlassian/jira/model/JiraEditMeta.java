/*
 * Reads the fields map of an edit metadata response, keyed by field id, and turns each entry into
 * a JiraFieldMeta that pairs the id with its field type.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class JiraEditMeta {

	@SerializedName("fields")
	@Nullable
	private Map<String, JiraIssueFieldType> fieldIdToJiraField;

	JiraEditMeta() {
	}

	public List<JiraFieldMeta> getFields() {
		// Reads the field once into a local, so the null check and the loop see the same map.
		Map<String, JiraIssueFieldType> map = fieldIdToJiraField;
		List<JiraFieldMeta> returnValue;
		if (map != null) {
			List<JiraFieldMeta> fields = new ArrayList<JiraFieldMeta>();
			for (Map.Entry<String, JiraIssueFieldType> fieldEntry : map.entrySet()) {
				fields.add(new JiraFieldMeta(fieldEntry.getKey(), fieldEntry.getValue()));
			}
			returnValue = fields;
		} else {
			// A missing map gives an empty immutable list. A present map gives a fresh mutable
			// ArrayList in the map's iteration order.
			returnValue = ImmutableList.of();
		}
		return returnValue;
	}
}
