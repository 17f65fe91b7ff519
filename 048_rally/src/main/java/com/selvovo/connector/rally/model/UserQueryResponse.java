/*
 * Wraps the "QueryResult" of a user query. The matching UserResult objects are handed out through
 * getQueryResults, and the result also serves as the status object. Missing data gives an empty
 * list rather than null.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class UserQueryResponse implements RallyResponse, HasResults<UserResult> {

	@SerializedName("QueryResult")
	@Nullable
	private UserQueryResult userQueryResult;

	@Override
	@NonNull
	public List<UserResult> getQueryResults() {
		if (userQueryResult != null) {
			// Copies again into an immutable list; UserQueryResult already returns a copy.
			return ImmutableList.copyOf(userQueryResult.getResults());
		}
		return ImmutableList.of();
	}

	@Override
	@Nullable
	public ResultStatus getStatusObject() {
		// Null when the response had no QueryResult.
		return userQueryResult;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("userQueryResult", userQueryResult).toString();
	}
}
