/*
 * Request body for moving one execution to a project and version; the execution id sits in a
 * one-element array.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import com.google.gson.annotations.SerializedName;

public class ZephyrMoveRequest {
	@SerializedName("executions")
	private final String[] executions = new String[1];
	@SerializedName("projectId")
	private final String projectId;
	@SerializedName("versionId")
	private final String versionId;
	@SerializedName("clearStatusFlag")
	private static final Boolean CLEAR_STATUS_FLAG = false;
	@SerializedName("clearDefectMappingFlag")
	private static final Boolean CLEAR_DEFECT_MAPPING_FLAG = false;

	public ZephyrMoveRequest(String executionId, String projectId, String versionId) {
		executions[0] = executionId;
		this.projectId = projectId;
		this.versionId = versionId;
	}

}
