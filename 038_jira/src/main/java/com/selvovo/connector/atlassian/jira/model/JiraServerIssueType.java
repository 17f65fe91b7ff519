/*
 * Models one issue type reported by a Jira server and converts it into the connector's other
 * types. Only the field map has a setter; the other values are filled in from outside.
 * toJiraIssueType combines id, name and subtask flag with a project id taken from the optional
 * scope, and the static helper applies it to a whole list. The field map and status list are
 * handed out as JiraFieldMeta entries and as an immutable copy, and toValueWithLabel exposes the
 * type as an id/name pair.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraServerIssueType implements ValueWithLabels.ToValueWithLabel {

	private String id;
	private String name;
	private Map<String, JiraIssueFieldType> fields;
	private List<JiraStatusMeta> statuses;
	private boolean subtask;
	private String description;
	@Nullable
	private JiraScope scope;

	/**
	 * Keeps input order, one JiraIssueType per element; an empty input gives an empty list.
	 */
	public static List<JiraIssueType> toJiraIssueTypes(List<JiraServerIssueType> types) {
		List<JiraIssueType> issueTypes = new ArrayList<>();
		for (JiraServerIssueType type : types) {
			issueTypes.add(type.toJiraIssueType());
		}
		return issueTypes;
	}

	@NonNull
	@Override
	public ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(id, name);
	}

	public void setFields(Map<String, JiraIssueFieldType> fields) {
		this.fields = fields;
	}

	/**
	 * Builds a new list on each call, one JiraFieldMeta per map entry, in the map's iteration
	 * order. It throws NullPointerException if setFields was never called.
	 */
	public List<JiraFieldMeta> getFields() {
		List<JiraFieldMeta> fieldMetas = new ArrayList<>();
		for (Map.Entry<String, JiraIssueFieldType> entry : fields.entrySet()) {
			fieldMetas.add(new JiraFieldMeta(entry.getKey(), entry.getValue()));
		}
		return fieldMetas;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSubTask() {
		return subtask;
	}

	public List<JiraStatusMeta> getStatuses() {
		// ImmutableList.copyOf takes a snapshot that callers cannot modify; it throws on a null
		// list or null elements.
		return ImmutableList.copyOf(statuses);
	}

	public boolean isEpic() {
		// The match is exact and case-sensitive, so "epic" returns false; a null name throws.
		return getName().equals("Epic");
	}

	public JiraIssueType toJiraIssueType() {
		return new JiraIssueType(getId(), getName(), isSubTask(), getProjectId());
	}

	@Nullable
	private String getProjectId() {
		// A missing scope, or a scope without a project, yields null rather than an exception.
		if (scope != null) {
			JiraScope.JiraProjectScope projectScope = scope.getProject();
			if (projectScope != null) {
				return projectScope.getId();
			}
		}
		return null;
	}
}
