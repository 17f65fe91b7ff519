/*
 * Lists the issue-type view models of one project, next to the project model itself.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

import java.util.List;

public class VMProjectIssueTypes extends ViewModelBase {
	private VMProject projectModel;
	private List<VMProjectIssueType> issueTypes;

	public VMProjectIssueTypes(VMProject projectModel, List<VMProjectIssueType> issueTypes) {
		// projectModel must not be null; its services URL at this moment seeds both inherited
		// URLs.
		super(projectModel.getServicesBaseUrl());
		this.projectModel = projectModel;
		this.issueTypes = issueTypes;
	}

	public VMProject getProjectModel() { return projectModel; }
	public void setProjectModel(VMProject projectModel) { this.projectModel = projectModel; }
	public List<VMProjectIssueType> getIssueTypes() { return issueTypes; }
	public void setIssueTypes(List<VMProjectIssueType> issueTypes) { this.issueTypes = issueTypes; }
}
