/*
 * Describes one issue type inside a project view, with a creation dialog that stays null until it
 * is set. Its base URLs are copied from the parent project model at construction time, so a later
 * change of the parent's URL does not carry over.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssueType;
import org.eclipse.lyo.data.Dialog;

public class VMProjectIssueType extends ViewModelBase {
	private VMProject projectModel;
	private JIRAIssueType issueType;
	private Dialog creationDialog;

	public VMProjectIssueType(VMProject projectModel, JIRAIssueType issueType) {
		// A null projectModel throws a NullPointerException here; its services URL seeds both
		// inherited URLs.
		super(projectModel.getServicesBaseUrl());
		this.projectModel = projectModel;
		this.issueType = issueType;
	}

	public VMProject getProjectModel() { return projectModel; }
	public void setProjectModel(VMProject projectModel) { this.projectModel = projectModel; }
	public JIRAIssueType getIssueType() { return issueType; }
	public void setIssueType(JIRAIssueType issueType) { this.issueType = issueType; }
	public Dialog getCreationDialog() { return creationDialog; }
	public void setCreationDialog(Dialog creationDialog) { this.creationDialog = creationDialog; }
}
