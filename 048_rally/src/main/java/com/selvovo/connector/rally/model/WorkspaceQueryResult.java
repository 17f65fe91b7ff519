/*
 * Adds the "Results" array of workspaces to the inherited query status and returns immutable
 * copies.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceQueryResult extends ResultStatus {

	@SerializedName("Results")
	@Nullable
	private List<WorkspaceResult> results;

	@NonNull
	public List<WorkspaceResult> getResults() {
		// A JSON null element in the array makes copyOf throw NullPointerException.
		return results != null ? ImmutableList.copyOf(results) : ImmutableList.of();
	}
}
