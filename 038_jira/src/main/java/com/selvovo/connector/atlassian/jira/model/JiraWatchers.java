/*
 * Holds the "watchers" array of a watchers response and hands it out as a read-only view, or as an
 * empty list when the array is absent.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraWatchers {

	@SerializedName("watchers")
	@Nullable
	private List<JiraUser> watchers;

	public JiraWatchers() {
	}

	@NonNull
	public List<JiraUser> getWatchers() {
		// The wrapper stops callers from changing the list, but it still shows the backing list.
		return watchers != null ? Collections.unmodifiableList(watchers) : Collections.<JiraUser> emptyList();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("watchers", watchers).toString();
	}
}
