// Stand-in for Jira's Issue (an issue); the Jira server is not served.
package com.atlassian.jira.issue;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

/**
 * Declares only part of Jira's Issue getters, and status and resolution are plain strings here,
 * not Jira's status and resolution objects.
 */
public interface Issue {
	Long getId();
	String getKey();
	String getSummary();
	String getDescription();
	String getEnvironment();
	Project getProjectObject();
	IssueType getIssueTypeObject();
	Priority getPriorityObject();
	String getStatus();
	String getResolution();
	Timestamp getCreated();
	Timestamp getUpdated();
	Timestamp getDueDate();
	User getReporter();
	User getAssignee();
	Collection<ProjectComponent> getComponentObjects();
	Collection<Version> getAffectedVersions();
	Collection<Version> getFixVersions();
	Object getCustomFieldValue(CustomField field);
	Map<String, Object> getCustomFieldValues();
}

