package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Predicates;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public class JiraProjectResponse extends JiraProject {

	@SerializedName("issueTypes")
	private List<JiraServerIssueType> issueTypes;

	// The issue types may arrive as "issuetypes" as well as "issueTypes";
	// both are read and "issuetypes" is preferred.
	@SerializedName("issuetypes")
	private List<JiraServerIssueType> issuetypes;

	public JiraProjectResponse() {
	    //empty
	}

	public JiraProjectResponse(List<JiraServerIssueType> issuetypes) {
		this.issuetypes = issuetypes;
	}

	@NonNull
	public List<JiraServerIssueType> getIssueTypes() {
		// Takes the first non-null list in the order issuetypes, issueTypes, then empty, so the
		// result is never null. When both lists are present, issueTypes is ignored.
		return Iterables.find(Arrays.asList(issuetypes, issueTypes, ImmutableList.<JiraServerIssueType> of()),
				Predicates.notNull());
	}

}
