/*
 * Query status that holds a list of project results under "Results".
 */
package com.selvovo.connector.rally.model;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ProjectQueryResult extends ResultStatus {
	@SerializedName("Results")
	@Nullable
	private List<ProjectResult> results;

	/**
	 * A missing list gives Collections.emptyList, which is also unmodifiable; otherwise an
	 * immutable copy is returned, so callers can't alter the stored results.
	 */
	@NonNull
	public List<ProjectResult> getResults() {
		return results == null ? Collections.<ProjectResult> emptyList() : ImmutableList.copyOf(results);
	}
}
