/*
 * Stand-in for the TFS SDK's RelatedLink (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class RelatedLink extends Link {

	private final int targetWorkItemId;

	private final int workItemLinkTypeId;

	public RelatedLink(int targetWorkItemId, int workItemLinkTypeId, String comment) {
		super(new RegisteredLinkType("Related Workitem"), comment);
		this.targetWorkItemId = targetWorkItemId;
		this.workItemLinkTypeId = workItemLinkTypeId;
	}

	public int getTargetWorkItemID() {
		return targetWorkItemId;
	}

	public int getWorkItemLinkTypeID() {
		return workItemLinkTypeId;
	}

	@Override
	public String getDescription() {
		return String.valueOf(targetWorkItemId);
	}
}
