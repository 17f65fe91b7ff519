/*
 * Stand-in for the TFS SDK's Metadata (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.metadata;

public class Metadata {

	private final WorkItemTypeCategoriesTable workItemTypeCategoriesTable = new WorkItemTypeCategoriesTable();

	public WorkItemTypeCategoriesTable getWorkItemTypeCategoriesTable() {
		return workItemTypeCategoriesTable;
	}
}
