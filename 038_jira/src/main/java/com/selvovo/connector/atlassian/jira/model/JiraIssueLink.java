/*
 * Deserialized issue link holding its id, its link type and a linked issue on the outward or
 * inward side. getTargetIssue returns whichever side is set.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class JiraIssueLink {

	@SerializedName("id")
	@Nullable
	private String id;

	@SerializedName("type")
	@Nullable
	private JiraServerIssueLinkType type;

	@SerializedName("outwardIssue")
	@Nullable
	private JiraRetrieveIssueResponse outwardIssue;

	@SerializedName("inwardIssue")
	@Nullable
	private JiraRetrieveIssueResponse inwardIssue;

	JiraIssueLink() {
        //empty
	}

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public JiraServerIssueLinkType getType() {
		return type;
	}

	/**
	 * Only the presence of outwardIssue decides the direction, so a link with neither issue counts
	 * as inward.
	 */
	public boolean isOutwardLink() {
		return outwardIssue != null;
	}

	@Nullable
	public JiraRetrieveIssueResponse getTargetIssue() {
		// When outwardIssue is null this returns inwardIssue, which may itself be null.
		return isOutwardLink() ? outwardIssue : inwardIssue;
	}
}
