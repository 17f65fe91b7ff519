/*
 * Stand-in for the TFS SDK's LinkFactory (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

import com.microsoft.tfs.core.clients.workitem.WorkItem;

/**
 * Both methods drop readOnly, which the SDK stores on each link.
 */
public final class LinkFactory {

	private LinkFactory() {
	}

	public static RelatedLink newRelatedLink(WorkItem source, WorkItem target, int workItemLinkTypeId, String comment,
			boolean readOnly) {
		return new RelatedLink(target.getID(), workItemLinkTypeId, comment);
	}

	public static Hyperlink newHyperlink(String location, String comment, boolean readOnly) {
		return new Hyperlink(location, comment);
	}
}
