/*
 * Wraps the "QueryResult" JSON object for time entry values. Callers read the values through
 * getResults and the paging and message status through getStatusObject, which is the same object.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class TimeEntryValuesQueryResponse implements RallyResponse {

	@SerializedName("QueryResult")
	@Nullable
	private TimeEntryValuesQueryResult queryResult;

	@Nullable
	public TimeEntryValuesQueryResult getQueryResult() {
		return queryResult;
	}

	@NonNull
	public List<TimeEntryValue> getResults() {
		if (queryResult != null) {
			return queryResult.getResults();
		}

		// A missing QueryResult gives an empty immutable list instead of null.
		return ImmutableList.of();
	}

	@Override
	@Nullable
	public ResultStatus getStatusObject() {
		// Returns null when QueryResult was absent from the response.
		return getQueryResult();
	}
}
