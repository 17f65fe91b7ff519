/*
 * Holds one page of service desk request types. Paging fields come from the base class, and
 * getValues replaces a missing "values" array with an empty immutable list.
 */
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Wraps a response identifying request types. 
 *
 */
public class JiraRequestTypeResponse extends JiraServiceDeskApiPagedResponse {

	@SerializedName("values")
	@Nullable
	private List<JiraRequestType> values;

	@NonNull
	public List<JiraRequestType> getValues() {
		return MoreObjects.firstNonNull(values, ImmutableList.<JiraRequestType> of());
	}

}
