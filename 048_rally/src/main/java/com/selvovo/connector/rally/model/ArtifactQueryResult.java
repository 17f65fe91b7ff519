/*
 * Package-private status wrapper that holds the Results list of workspace domain objects and
 * exposes it through RallyQueryResult.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

class ArtifactQueryResult extends ResultStatus implements RallyQueryResult<RallyWorkspaceDomainObjectResult> {
	@SuppressWarnings("unused")
	@SerializedName("Results")
	@Nullable
	private List<RallyWorkspaceDomainObjectResult> results;

	@SuppressWarnings("null")
	@NonNull
	@Override
	public List<RallyWorkspaceDomainObjectResult> getResults() {
		// A missing Results key gives an empty list; otherwise callers get an immutable copy that
		// they cannot change.
		if (results != null) {
			return ImmutableList.copyOf(results);
		} else {
			return ImmutableList.of();
		}
	}
}
