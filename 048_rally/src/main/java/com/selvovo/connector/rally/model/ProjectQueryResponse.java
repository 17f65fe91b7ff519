/*
 * Query reply whose "QueryResult" holds project results; that same object is also returned as the
 * status.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ProjectQueryResponse implements RallyResponse, HasResults<ProjectResult> {
	@SerializedName("QueryResult")
	@Nullable
	private ProjectQueryResult projectQueryResult;

	/**
	 * Wraps ProjectQueryResult's list in another immutable copy, or returns an empty list when
	 * QueryResult is absent.
	 */
	@NonNull
	@Override
	public List<? extends ProjectResult> getQueryResults() {
		if (projectQueryResult != null) {
			return ImmutableList.copyOf(projectQueryResult.getResults());
		} else {
			return ImmutableList.of();
		}
	}

	@Nullable
	@Override
	public ResultStatus getStatusObject() {
		return projectQueryResult;
	}

}
