package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.atlassian.jira.model.JiraBooleanValueRetriever;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Models mixed data that appears to be common to most service desk API responses for paged content. 
 */
public abstract class JiraServiceDeskApiPagedResponse {

	@SerializedName("isLastPage")
	@Nullable
	private Boolean isLastPage;

	@SerializedName("start")
	@Nullable
	private Integer start;

	@SerializedName("limit")
	@Nullable
	private Integer limit;

	public JiraServiceDeskApiPagedResponse() {
	}

	/**
	 * isLastPage is null when the key is absent; that case goes to JiraBooleanValueRetriever
	 * rather than being returned as-is.
	 */
	public Boolean getIsLastPage() {
		return JiraBooleanValueRetriever.retrieveValue(isLastPage);
	}

	@Nullable
	public Integer getStart() {
		return start;
	}

	@Nullable
	public Integer getLimit() {
		return limit;
	}

}
