package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Models dates in Service Desk API, where date properties appear as objects with a "jira" variant.
 * 
 */
public class JiraServiceDeskDate {

	@SerializedName("jira")
	@Nullable
	private Date jiraDate;

	@Nullable
	public Date getJiraDate() {
		// Returns a copy so callers cannot change the stored date; null when the "jira" key is
		// absent.
		return jiraDate == null ? null : new Date(Preconditions.checkNotNull(jiraDate).getTime());
	}

}
