/*
 * Wraps the "QueryResult" of a workspace domain object query. The query result supplies both the
 * result list and the status.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceDomainObjectQueryResponse implements RallyResponse,
		RallyQueryResponse<RallyWorkspaceDomainObjectResult> {

	@SerializedName("QueryResult")
	@Nullable
	private WorkspaceDomainObjectQueryResult queryResult;

	@Override
	@Nullable
	public WorkspaceDomainObjectQueryResult getQueryResult() {
		return queryResult;
	}

	@Override
	@NonNull
	public List<RallyWorkspaceDomainObjectResult> getResults() {
		if (queryResult != null) {
			// Copies into an immutable list, so callers cannot change the stored results; a
			// missing QueryResult gives an empty list.
			return ImmutableList.copyOf(queryResult.getResults());
		}
		return ImmutableList.of();
	}

	@Override
	@Nullable
	public ResultStatus getStatusObject() {
		// Null when the response had no QueryResult.
		return getQueryResult();
	}

}
