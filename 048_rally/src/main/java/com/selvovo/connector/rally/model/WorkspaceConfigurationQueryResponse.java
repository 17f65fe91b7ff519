/*
 * Reads the "WorkspaceConfiguration" object. It serves both as the status and as the source of the
 * workspace time zone, which getQueryResults returns.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceConfigurationQueryResponse implements RallyResponse {

	@SerializedName("WorkspaceConfiguration")
	@Nullable
	private WorkspaceConfigurationQueryResult queryResult;

	@Nullable
	public WorkspaceConfigurationQueryResult getQueryResult() {
		return queryResult;
	}

	@Override
	@Nullable
	public ResultStatus getStatusObject() {
		return getQueryResult();
	}

	@Nullable
	public String getQueryResults() {
		// Null when either the configuration or its TimeZone field is missing.
		return (queryResult != null) ? queryResult.getResult() : null;
	}
}
