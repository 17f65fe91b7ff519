/*
 * Pairs a project with a list of its change requests for a view, next to the inherited base URLs.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

import java.util.List;

import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAProject;

public class VMProjectChangeRequests extends ViewModelBase {
	private JIRAProject project;
	/**
	 * Stored as passed rather than copied: null stays null, and the getter hands out the same list
	 * object.
	 */
	private List<JIRAIssue> changeRequests;

	public VMProjectChangeRequests(JIRAProject project, List<JIRAIssue> changeRequests, String baseUrl) {
		super(baseUrl);
		this.project = project;
		this.changeRequests = changeRequests;
	}

	public JIRAProject getProject() { return project; }
	public void setProject(JIRAProject project) { this.project = project; }
	public List<JIRAIssue> getChangeRequests() { return changeRequests; }
	public void setChangeRequests(List<JIRAIssue> changeRequests) { this.changeRequests = changeRequests; }
}
