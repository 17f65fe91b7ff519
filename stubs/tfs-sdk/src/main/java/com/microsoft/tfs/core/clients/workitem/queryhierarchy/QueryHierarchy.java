/*
 * Stand-in for the TFS SDK's QueryHierarchy (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

import com.microsoft.tfs.core.clients.workitem.project.Project;

public class QueryHierarchy extends QueryFolder {

	private final Project project;

	public QueryHierarchy(Project project) {
		super(project.getGUID(), project.getName(), QueryItemType.PROJECT);
		this.project = project;
	}

	public Project getProject() {
		return project;
	}

	/** Reloads the hierarchy from the server; this stand-in has no server to reach. */
	public void refresh() {
		project.getWorkItemClient().getConnection().ensureAuthenticated();
	}
}
