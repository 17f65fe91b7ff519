/*
 * Wraps the "QueryResult" of a workspace query. The query result supplies both the workspace list
 * and the status, and a missing result gives an empty list.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceQueryResponse implements RallyResponse, HasResults<WorkspaceResult> {

	@SerializedName("QueryResult")
	@Nullable
	private WorkspaceQueryResult queryResult;

	@Nullable
	public WorkspaceQueryResult getQueryResult() {
		return queryResult;
	}

	@Override
	@Nullable
	public ResultStatus getStatusObject() {
		return getQueryResult();
	}

	@Override
	@NonNull
	public List<WorkspaceResult> getQueryResults() {
		// Copies the result list, which WorkspaceQueryResult has already copied once.
		return queryResult != null ? ImmutableList.copyOf(queryResult.getResults()) : ImmutableList.of();
	}

}
