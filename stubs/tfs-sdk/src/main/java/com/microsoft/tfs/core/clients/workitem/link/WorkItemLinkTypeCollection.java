/*
 * Stand-in for the TFS SDK's WorkItemLinkTypeCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

import java.util.ArrayList;
import java.util.List;

public class WorkItemLinkTypeCollection {

	private final List<WorkItemLinkTypeEnd> linkTypeEnds = new ArrayList<WorkItemLinkTypeEnd>();

	public void add(WorkItemLinkTypeEnd linkTypeEnd) {
		linkTypeEnds.add(linkTypeEnd);
	}

	public WorkItemLinkTypeEnd[] getLinkTypeEnds() {
		return linkTypeEnds.toArray(new WorkItemLinkTypeEnd[linkTypeEnds.size()]);
	}
}
