/*
 * Request body for creating an on-premise execution, with each field mapped to its JSON name; only
 * the cycle and issue ids are exposed through the interface.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;

public class ZephyrOnPremiseCreateExecutionRequest implements ZephyrCreateExecutionRequest {

	@SerializedName("issueId")
	private final String issueId;
	@SerializedName("projectId")
	private final String projectId;
	@SerializedName("versionId")
	private final Long versionId;
	@SerializedName("cycleId")
	private final String cycleId;
	@SerializedName("assignee")
	private final String assignee;

	public ZephyrOnPremiseCreateExecutionRequest(String projectId,
			String issueKey,
			Long version,
			String cycleId,
			String assigneeId) {
		this.projectId = projectId;
		// Whatever the caller passes as issueKey is stored here and serialized as issueId.
		this.issueId = issueKey;
		this.cycleId = cycleId;
		// versionId is the only numeric field; the other values stay strings.
		this.versionId = version;
		this.assignee = assigneeId;
	}

	@Override
	public String getCycleId() {
		return cycleId;
	}

	@Override
	public String getIssueId() {
		return issueId;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("issueId", issueId)
				.add("projectId", projectId)
				.add("versionId", versionId)
				.add("cycleId", cycleId)
				.add("assignee", assignee)

				.toString();
	}
}
