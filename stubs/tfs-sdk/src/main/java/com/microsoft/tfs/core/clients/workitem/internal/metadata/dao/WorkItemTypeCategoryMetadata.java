/*
 * Stand-in for the TFS SDK's WorkItemTypeCategoryMetadata (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.metadata.dao;

public class WorkItemTypeCategoryMetadata {

	private final int projectId;

	private final String referenceName;

	private final int defaultWorkItemTypeId;

	public WorkItemTypeCategoryMetadata(int projectId, String referenceName, int defaultWorkItemTypeId) {
		this.projectId = projectId;
		this.referenceName = referenceName;
		this.defaultWorkItemTypeId = defaultWorkItemTypeId;
	}

	public int getProjectID() {
		return projectId;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public int getDefaultWorkItemTypeID() {
		return defaultWorkItemTypeId;
	}
}
