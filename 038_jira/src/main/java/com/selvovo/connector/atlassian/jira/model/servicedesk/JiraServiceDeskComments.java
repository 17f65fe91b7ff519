/*
 * Holds one page of service desk comments read from the "values" key. getComments returns an empty
 * list instead of null when the key is missing.
 */
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraServiceDeskComments extends JiraServiceDeskApiPagedResponse {

	@SerializedName("values")
	@Nullable
	private List<JiraServiceDeskComment> comments;

	public JiraServiceDeskComments() {
	}

	public List<JiraServiceDeskComment> getComments() {
		return MoreObjects.firstNonNull(comments, Collections.<JiraServiceDeskComment> emptyList());
	}
}
