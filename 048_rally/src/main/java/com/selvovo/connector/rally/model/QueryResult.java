/*
 * Status of a query together with its "Results" list.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class QueryResult extends ResultStatus {
	@SerializedName("Results")
	@Nullable
	private List<Result> results;

	/**
	 * Never returns null: a missing list gives an empty immutable list, and a present one gives a
	 * copy detached from this object.
	 */
	@NonNull
	public List<Result> getResults() {
		if (results != null) {
			return ImmutableList.copyOf(results);
		} else {
			return ImmutableList.of();
		}
	}
}
