/*
 * Response for an artifact-type query, where the single QueryResult supplies both the status and
 * the list of types.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ArtifactTypesQueryResponse implements RallyResponse, HasResults<ArtifactTypeResult> {

	@Nullable
	@SerializedName("QueryResult")
	private ArtifactTypesQueryResult queryResult;

	@Nullable
	public ArtifactTypesQueryResult getQueryResult() {
		return queryResult;
	}

	@SuppressWarnings("null")
	@Nullable
	@Override
	public ResultStatus getStatusObject() {
		return getQueryResult();
	}

	@SuppressWarnings("null")
	@NonNull
	@Override
	public List<ArtifactTypeResult> getQueryResults() {
		if (queryResult != null) {
			// getResults already returns an immutable copy, so no further copy is made here;
			// without a QueryResult the list is empty.
			return queryResult.getResults();
		} else {
			return ImmutableList.of();
		}
	}

}
