// Stand-in for Jira's MutableIssue (an issue being edited); the Jira server is not served.
package com.atlassian.jira.issue;

import java.sql.Timestamp;
import java.util.Collection;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

/**
 * Lacks Jira's modified-field tracking members, such as getModifiedFields, so callers cannot see
 * which fields changed.
 */
public interface MutableIssue extends Issue {
	void setSummary(String summary);
	void setDescription(String description);
	void setEnvironment(String environment);
	void setProjectObject(Project project);
	void setIssueTypeObject(IssueType type);
	void setPriorityObject(Priority priority);
	void setStatus(String status);
	void setResolution(String resolution);
	void setDueDate(Timestamp dueDate);
	void setReporter(User reporter);
	void setAssignee(User assignee);
	void setComponentObjects(Collection<ProjectComponent> components);
	void setAffectedVersions(Collection<Version> versions);
	void setFixVersions(Collection<Version> versions);
	void setCustomFieldValue(CustomField field, Object value);
}

