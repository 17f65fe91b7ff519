/*
 * Holds the executions list read from the JSON key "executions" and gives callers a non-null list
 * that is separate from the stored field.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class ZephyrOnPremiseExecutionListResponse {

	@SerializedName("executions")
	@Nullable
	private List<ZephyrOnPremiseExecution> executions;

	public @NonNull List<ZephyrOnPremiseExecution> getExecutions() {
		// A missing key leaves the field null, so callers get an empty immutable list. Otherwise
		// they get a fresh ArrayList copy, so changing the result never touches this object.
		return executions != null ? new ArrayList<>(executions) : ImmutableList.of();
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("executions", executions).toString();
	}
}
