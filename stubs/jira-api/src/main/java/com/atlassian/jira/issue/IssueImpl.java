// Stand-in for Jira's IssueImpl (an issue value); the Jira server is not served.
package com.atlassian.jira.issue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.bc.project.component.ProjectComponent;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.priority.Priority;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.version.Version;

public class IssueImpl implements MutableIssue {
	Long id;
	String key;
	Timestamp created;
	Timestamp updated;
	private String summary;
	private String description;
	private String environment;
	private Project project;
	private IssueType issueType;
	private Priority priority;
	private String status = "Open";
	private String resolution;
	private Timestamp dueDate;
	private User reporter;
	private User assignee;
	private Collection<ProjectComponent> components = new ArrayList<ProjectComponent>();
	private Collection<Version> affectedVersions = new ArrayList<Version>();
	private Collection<Version> fixVersions = new ArrayList<Version>();
	private final Map<String, Object> customFieldValues = new LinkedHashMap<String, Object>();

	IssueImpl copy() {
		IssueImpl c = new IssueImpl();
		c.id = id; c.key = key; c.created = created; c.updated = updated;
		c.summary = summary; c.description = description; c.environment = environment;
		c.project = project; c.issueType = issueType; c.priority = priority; c.status = status;
		c.resolution = resolution; c.dueDate = dueDate; c.reporter = reporter; c.assignee = assignee;
		c.components = new ArrayList<ProjectComponent>(components);
		c.affectedVersions = new ArrayList<Version>(affectedVersions);
		c.fixVersions = new ArrayList<Version>(fixVersions);
		c.customFieldValues.putAll(customFieldValues);
		return c;
	}

	public Long getId() { return id; }
	public String getKey() { return key; }
	public String getSummary() { return summary; }
	public String getDescription() { return description; }
	public String getEnvironment() { return environment; }
	public Project getProjectObject() { return project; }
	public IssueType getIssueTypeObject() { return issueType; }
	public Priority getPriorityObject() { return priority; }
	public String getStatus() { return status; }
	public String getResolution() { return resolution; }
	public Timestamp getCreated() { return created; }
	public Timestamp getUpdated() { return updated; }
	public Timestamp getDueDate() { return dueDate; }
	public User getReporter() { return reporter; }
	public User getAssignee() { return assignee; }
	public Collection<ProjectComponent> getComponentObjects() { return components; }
	public Collection<Version> getAffectedVersions() { return affectedVersions; }
	public Collection<Version> getFixVersions() { return fixVersions; }
	/**
	 * Returns only a value set through setCustomFieldValue, keyed by field id; unlike Jira's
	 * IssueImpl, it never falls back to the value stored for the field, so a persisted value is
	 * seen here as null.
	 */
	public Object getCustomFieldValue(CustomField field) { return customFieldValues.get(field.getId()); }
	public Map<String, Object> getCustomFieldValues() { return customFieldValues; }

	/**
	 * The setters here only assign fields; Jira's IssueImpl also records each changed field so an
	 * update can store just those changes, which this stub does not track.
	 */
	public void setSummary(String summary) { this.summary = summary; }
	public void setDescription(String description) { this.description = description; }
	public void setEnvironment(String environment) { this.environment = environment; }
	public void setProjectObject(Project project) { this.project = project; }
	public void setIssueTypeObject(IssueType type) { this.issueType = type; }
	public void setPriorityObject(Priority priority) { this.priority = priority; }
	public void setStatus(String status) { this.status = status; }
	public void setResolution(String resolution) { this.resolution = resolution; }
	public void setDueDate(Timestamp dueDate) { this.dueDate = dueDate; }
	public void setReporter(User reporter) { this.reporter = reporter; }
	public void setAssignee(User assignee) { this.assignee = assignee; }
	public void setComponentObjects(Collection<ProjectComponent> components) { this.components = new ArrayList<ProjectComponent>(components); }
	public void setAffectedVersions(Collection<Version> versions) { this.affectedVersions = new ArrayList<Version>(versions); }
	public void setFixVersions(Collection<Version> versions) { this.fixVersions = new ArrayList<Version>(versions); }
	public void setCustomFieldValue(CustomField field, Object value) { customFieldValues.put(field.getId(), value); }
}

