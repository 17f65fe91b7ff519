/*
 * Stand-in for the TFS SDK's WorkItemLinkInfo (not served).
 */
package com.microsoft.tfs.core.clients.workitem.query;

public class WorkItemLinkInfo {

	private final int sourceId;

	private final int targetId;

	public WorkItemLinkInfo(int sourceId, int targetId) {
		this.sourceId = sourceId;
		this.targetId = targetId;
	}

	public int getSourceID() {
		return sourceId;
	}

	public int getTargetID() {
		return targetId;
	}
}
