/*
 * References a related issue by id; getIssueId throws NullPointerException when the id was not
 * present.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudRelation {

	@Nullable
	private String issueId;

	public XRayCloudRelation() {
	}

	public String getIssueId() {
		return Preconditions.checkNotNull(issueId);
	}
}
