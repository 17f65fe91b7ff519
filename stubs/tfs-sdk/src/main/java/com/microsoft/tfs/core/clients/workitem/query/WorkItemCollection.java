/*
 * Stand-in for the TFS SDK's WorkItemCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.query;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import java.util.ArrayList;
import java.util.List;

public class WorkItemCollection {

	private final List<WorkItem> workItems;

	public WorkItemCollection(List<WorkItem> workItems) {
		this.workItems = new ArrayList<WorkItem>(workItems);
	}

	public int size() {
		return workItems.size();
	}

	public WorkItem getWorkItem(int index) {
		return workItems.get(index);
	}
}
