/*
 * Top-level response for an allowed-values query, where the single QueryResult object supplies
 * both the status and the list of values.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class AllowedValuesResponse implements RallyResponse, HasResults<AllowedAttributeValue> {

	@SuppressWarnings("unused")
	@Nullable
	@SerializedName("QueryResult")
	private AllowedValuesQueryResult queryResult;

	@SuppressWarnings("null")
	@Nullable
	@Override
	public ResultStatus getStatusObject() {
		// Null when the JSON had no QueryResult, so callers must check before reading the status.
		return queryResult;
	}

	@SuppressWarnings("null")
	@NonNull
	@Override
	public List<? extends AllowedAttributeValue> getQueryResults() {
		// Without a QueryResult the list is empty, never null; otherwise it is an immutable copy
		// of the values.
		if (queryResult != null) {
			return ImmutableList.copyOf(queryResult.getResults());
		} else {
			return ImmutableList.of();
		}
	}
}
