package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;

public class JiraTransition {

	private String id;
	private String name;
	/**
	 * The JSON key "fields" maps each field id to its type.
	 */
	@SerializedName("fields")
	private Map<String, JiraIssueFieldType> fieldIdToJiraField;

	@NonNull
	public String getId() {
		// Throws NullPointerException when the JSON had no id.
		return Preconditions.checkNotNull(id);
	}

	@NonNull
	public String getName() {
		// Throws NullPointerException when the JSON had no name.
		return Preconditions.checkNotNull(name);
	}

	/**
	 * @return returns the fields relevant to this transition.
	 */
	@NonNull
	public List<JiraFieldMeta> getFields() {
		// New list on each call, one JiraFieldMeta per entry of the "fields" map.
		List<JiraFieldMeta> fields = new ArrayList<>();
		if (fieldIdToJiraField == null) {
			return fields;
		}
		for (Map.Entry<String, JiraIssueFieldType> fieldEntry : fieldIdToJiraField.entrySet()) {
			fields.add(new JiraFieldMeta(fieldEntry.getKey(), fieldEntry.getValue()));
		}
		return fields;
	}

	/**
	 * @param fieldId
	 *            the id of the field
	 * @return the field with the given id for this transition, or null if this transition has no such field.
	 */
	public JiraFieldMeta getField(String fieldId) {
		// An id not present in this transition's map gives null.
		JiraIssueFieldType field = fieldIdToJiraField == null ? null : fieldIdToJiraField.get(fieldId);
		return field == null ? null : new JiraFieldMeta(fieldId, field);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("id", id).add("name", name).toString();
	}

}
