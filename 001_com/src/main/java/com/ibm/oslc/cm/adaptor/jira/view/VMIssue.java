/*
 * Wraps one issue for an issue view, along with the inherited base URLs, title and admin flag.
 */
package com.ibm.oslc.cm.adaptor.jira.view;

import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;

public class VMIssue extends ViewModelBase {
	private JIRAIssue issue;

	public VMIssue(JIRAIssue issue, String baseUrl) {
		super(baseUrl);
		this.issue = issue;
	}

	public JIRAIssue getIssue() { return issue; }
	public void setIssue(JIRAIssue issue) { this.issue = issue; }
}
