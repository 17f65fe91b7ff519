/*
 * Reads the groups array of a group response into group options.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraGroupResponse {

	@SerializedName("groups")
	@Nullable
	private List<JiraGroupOption> groupOptions;

	/**
	 * Returns a new immutable copy, or an empty list when groups was missing. A null element in
	 * the list makes copyOf throw.
	 */
	@NonNull
	public List<JiraGroupOption> getGroupOptions() {
		return groupOptions != null ? ImmutableList.copyOf(groupOptions) : ImmutableList.<JiraGroupOption> of();
	}
}
