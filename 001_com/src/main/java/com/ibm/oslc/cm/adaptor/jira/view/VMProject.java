/*
 * Holds one project for a view and, optionally, the view model of its issue types. The constructor
 * leaves the issue-types model null, and it stays null until setIssueTypesViewModel is called.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

import com.ibm.oslc.cm.adaptor.jira.data.JIRAProject;

public class VMProject extends ViewModelBase {
	private JIRAProject project;
	private VMProjectIssueTypes issueTypesViewModel;

	public VMProject(JIRAProject project, String baseUrl) {
		super(baseUrl);
		this.project = project;
	}

	public JIRAProject getProject() { return project; }
	public void setProject(JIRAProject project) { this.project = project; }
	public VMProjectIssueTypes getIssueTypesViewModel() { return issueTypesViewModel; }
	public void setIssueTypesViewModel(VMProjectIssueTypes issueTypesViewModel) { this.issueTypesViewModel = issueTypesViewModel; }
}
