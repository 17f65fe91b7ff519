/*
 * Wraps the "QueryResult" JSON object for time entry items. Callers read the items through
 * getResults and the paging and message status through getStatusObject, which is the same object.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class TimeEntryItemsQueryResponse implements RallyResponse {

	@SerializedName("QueryResult")
	@Nullable
	private TimeEntryItemsQueryResult queryResult;

	@Nullable
	public TimeEntryItemsQueryResult getQueryResult() {
		return queryResult;
	}

	@NonNull
	public List<TimeEntryItem> getResults() {
		if (queryResult != null) {
			return queryResult.getResults();
		}

		// A missing QueryResult gives an empty immutable list instead of null.
		return ImmutableList.of();
	}

	@Override
	@Nullable
	public ResultStatus getStatusObject() {
		// The query result doubles as the status because it extends ResultStatus; returns null
		// when QueryResult was absent.
		return getQueryResult();
	}
}
