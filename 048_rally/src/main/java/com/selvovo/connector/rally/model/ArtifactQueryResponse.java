/*
 * Response for an artifact query, where the single QueryResult serves as the query result, the
 * status object and the source of the results list.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ArtifactQueryResponse implements RallyResponse, RallyQueryResponse<RallyWorkspaceDomainObjectResult> {

	@Nullable
	@SerializedName("QueryResult")
	private ArtifactQueryResult queryResult;

	@Nullable
	@Override
	public ArtifactQueryResult getQueryResult() {
		return queryResult;
	}

	@SuppressWarnings("null")
	@NonNull
	@Override
	public List<RallyWorkspaceDomainObjectResult> getResults() {
		// Without a QueryResult the list is empty; otherwise it is an immutable copy of the
		// query's results.
		if (queryResult != null) {
			return ImmutableList.copyOf(queryResult.getResults());
		} else {
			return ImmutableList.of();
		}
	}

	@SuppressWarnings("null")
	@Nullable
	@Override
	public ResultStatus getStatusObject() {
		// Returns the same object as getQueryResult, so the status and the results always come
		// from one QueryResult.
		return getQueryResult();
	}

}
