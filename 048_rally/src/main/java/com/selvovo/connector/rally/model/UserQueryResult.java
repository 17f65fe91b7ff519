/*
 * Adds the "Results" array of users to the inherited query status and hands callers only immutable
 * views.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class UserQueryResult extends ResultStatus {

	@SerializedName("Results")
	@Nullable
	private List<UserResult> results;

	@NonNull
	public List<UserResult> getResults() {
		// ImmutableList.copyOf throws NullPointerException if the array held a JSON null element.
		return results == null ? Collections.<UserResult> emptyList() : ImmutableList.copyOf(results);
	}

	@Override
	public String toString() {
		// Starts a fresh helper, so only the results appear and none of the inherited status
		// fields.
		return getToStringHelper().add("results", results).toString();
	}
}
