/*
 * Wraps a single-object reply in which the object sits under a key naming its type:
 * "TestCaseResult", "Changeset" or "Milestone". A field is filled only when the JSON has that key,
 * so callers use the getter for the type they asked for and can expect null from the others.
 */
package com.selvovo.connector.rally.model;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

import org.eclipse.jdt.annotation.Nullable;

public class RallyWorkspaceDomainObjectResponse {
	@SerializedName("TestCaseResult")
	@Nullable
	private RallyWorkspaceDomainObjectResult testCaseResult;

	@SerializedName("Changeset")
	@Nullable
	private RallyWorkspaceDomainObjectResult changeset;

	@SerializedName("Milestone")
	@Nullable
	private RallyWorkspaceDomainObjectResult milestone;
	
	@Nullable
	public RallyWorkspaceDomainObjectResult getTestCaseResult() {
		return testCaseResult;
	}

	@Nullable
	public RallyWorkspaceDomainObjectResult getChangeset() {
		return changeset;
	}
	
	@Nullable
	public RallyWorkspaceDomainObjectResult getMilestone() {
		return milestone;
	}

	/**
	 * Shows all three slots, so the string makes clear which one was filled.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("testCaseResult", testCaseResult)
				.add("changeset", changeset)
				.add("milestone", milestone)
				.toString();
	}
}
