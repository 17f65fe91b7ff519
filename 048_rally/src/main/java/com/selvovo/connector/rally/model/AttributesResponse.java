/*
 * Gson fills an AttributeQueryResult from the JSON "QueryResult" object, and that one object
 * serves both as the reply's status and as the source of its attribute results.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class AttributesResponse implements RallyResponse, HasResults<AttributeResult> {
	@SerializedName("QueryResult")
	@Nullable
	private AttributeQueryResult queryResult;

	@Nullable
	public AttributeQueryResult getQueryResult() {
		return queryResult;
	}

	@Override
	@Nullable
	public ResultStatus getStatusObject() {
		return queryResult;
	}

	/**
	 * Returns an immutable copy of the results, or an empty list when no QueryResult was read, so
	 * callers never get null.
	 */
	@NonNull
	@Override
	public List<AttributeResult> getQueryResults() {
		if (queryResult != null) {
			return ImmutableList.copyOf(queryResult.getResults());
		} else {
			return ImmutableList.of();
		}
	}
}
