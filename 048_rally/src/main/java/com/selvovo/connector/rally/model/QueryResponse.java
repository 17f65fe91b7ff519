/*
 * Generic query reply in which the "QueryResult" object gives both the status and the list of
 * plain results.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class QueryResponse implements RallyResponse, HasResults<Result> {
	@SerializedName("QueryResult")
	@Nullable
	private QueryResult queryResult;

	@Nullable
	public QueryResult getQueryResult() {
		return queryResult;
	}

	@Nullable
	@Override
	public ResultStatus getStatusObject() {
		return getQueryResult();
	}

	/**
	 * Immutable copy of the results, or an empty list when QueryResult is missing, so callers can
	 * iterate without a null check.
	 */
	@NonNull
	@Override
	public List<Result> getQueryResults() {
		if (queryResult != null) {
			return ImmutableList.copyOf(queryResult.getResults());
		} else {
			return ImmutableList.of();
		}
	}
}
