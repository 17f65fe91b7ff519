/*
 * A Result that also carries the workspace "State" string as it was read.
 */
package com.selvovo.connector.rally.model;

import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class WorkspaceResult extends Result {

	@SerializedName("State")
	@Nullable
	private String state;

	@Nullable
	public String getState() {
		return state;
	}
}
