/*
 * Status wrapper that holds the Results list of artifact types from a type query.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ArtifactTypesQueryResult extends ResultStatus {
	@SuppressWarnings("unused")
	@SerializedName("Results")
	@Nullable
	private List<ArtifactTypeResult> results;

	@SuppressWarnings("null")
	@NonNull
	public List<ArtifactTypeResult> getResults() {
		// A missing Results key gives an empty list; otherwise callers get an immutable copy that
		// they cannot change.
		if (results != null) {
			return ImmutableList.copyOf(results);
		} else {
			return ImmutableList.of();
		}
	}
}
