/*
 * Holds one page of service desks from the "values" array, with paging state inherited from the
 * base class. getValues falls back to an empty list when the array is absent.
 */
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Wraps a list of Jira service desk entries.
 *
 */
public class JiraServiceDeskResponse extends JiraServiceDeskApiPagedResponse {

	@SerializedName("values")
	@Nullable
	private List<JiraServiceDesk> values;

	public JiraServiceDeskResponse() {
		// required for gson
	}

	@NonNull
	public List<JiraServiceDesk> getValues() {
		// firstNonNull never returns null here, because the fallback is never null.
		return MoreObjects.firstNonNull(values, Collections.<JiraServiceDesk> emptyList());
	}
}
