/*
 * Carries the result of an issue query: the total match count, the JIRA issues to return, and the
 * PropertyRequest that says which properties to include. All three fields are plain mutable
 * values, starting at zero, an empty list and null.
 */
package com.ibm.oslc.cm.adaptor.jira.query;

import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;

import java.util.ArrayList;
import java.util.List;

public class QueryResponse {
	private int totalCount = 0;
	private List<JIRAIssue> issues = new ArrayList<JIRAIssue>();
	private PropertyRequest propertyRequest;
	
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<JIRAIssue> getIssues() {
		return issues;
	}
	public void setIssues(List<JIRAIssue> issues) {
		this.issues = issues;
	}
	public PropertyRequest getPropertyRequest() {
		return propertyRequest;
	}
	public void setPropertyRequest(PropertyRequest propertyRequest) {
		this.propertyRequest = propertyRequest;
	}
	
}
