/*
 * Adds the "Results" array of workspace domain objects to the inherited query status and hands out
 * immutable copies.
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceDomainObjectQueryResult extends ResultStatus implements
		RallyQueryResult<RallyWorkspaceDomainObjectResult> {

	@SerializedName("Results")
	@Nullable
	private List<RallyWorkspaceDomainObjectResult> results;

	@Override
	@NonNull
	public List<RallyWorkspaceDomainObjectResult> getResults() {
		if (results != null) {
			// A JSON null element in the array makes copyOf throw NullPointerException.
			return ImmutableList.copyOf(results);
		}
		return ImmutableList.of();
	}

}
