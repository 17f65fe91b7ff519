/*
 * Stand-in for the Atlassian Connector's ...jira.core.service.JiraClientCache (not served): the projects and issue
 * types of a server, read by its client once (ensureDetails) or again (refreshDetails).
 */
package com.atlassian.connector.eclipse.internal.jira.core.service;

import org.eclipse.core.runtime.IProgressMonitor;

import com.atlassian.connector.eclipse.internal.jira.core.model.IssueType;
import com.atlassian.connector.eclipse.internal.jira.core.model.Project;

public class JiraClientCache {

	private final JiraClient client;

	private volatile Project[] projects;

	private volatile IssueType[] issueTypes;

	public JiraClientCache(JiraClient client) {
		this.client = client;
	}

	public boolean hasDetails() {
		return projects != null;
	}

	/** Reads the details from the server unless they are there. */
	public synchronized void ensureDetails(IProgressMonitor monitor) throws JiraException {
		if (!hasDetails()) {
			refreshDetails(monitor);
		}
	}

	public synchronized void refreshDetails(IProgressMonitor monitor) throws JiraException {
		IssueType[] types = client.getIssueTypes(monitor);
		Project[] read = client.getProjects(monitor);
		issueTypes = types;
		projects = read;
	}

	/** The projects read, none before the details are. */
	public Project[] getProjects() {
		Project[] read = projects;
		return read != null ? read : new Project[0];
	}

	public IssueType[] getIssueTypes() {
		IssueType[] read = issueTypes;
		return read != null ? read : new IssueType[0];
	}

	/** The issue type of the id among those read, or null. */
	public IssueType getIssueTypeById(String id) {
		for (IssueType type : getIssueTypes()) {
			if (type.getId().equals(id)) {
				return type;
			}
		}
		return null;
	}
}
