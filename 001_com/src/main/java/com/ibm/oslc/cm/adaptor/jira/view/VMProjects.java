/*
 * Holds the list of projects a projects view shows, next to the inherited base URLs; the list
 * reference is stored as passed.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

import java.util.List;

import com.ibm.oslc.cm.adaptor.jira.data.JIRAProject;

public class VMProjects extends ViewModelBase {
	private List<JIRAProject> projects;

	public VMProjects(List<JIRAProject> projects, String baseUrl) {
		super(baseUrl);
		this.projects = projects;
	}

	public List<JIRAProject> getProjects() { return projects; }
	public void setProjects(List<JIRAProject> projects) { this.projects = projects; }
}
