/*
 * Adds the workspace "TimeZone" string to the inherited status.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceConfigurationQueryResult extends ResultStatus {
	@SerializedName("TimeZone")
	@Nullable
	private String timeZone;

	@Nullable
	public String getResult() {
		// Returns the raw time zone text without parsing it.
		return timeZone;
	}
}
