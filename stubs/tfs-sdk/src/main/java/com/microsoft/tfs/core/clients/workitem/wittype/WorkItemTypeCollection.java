/*
 * Stand-in for the TFS SDK's WorkItemTypeCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.wittype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkItemTypeCollection implements Iterable<WorkItemType> {

	private final List<WorkItemType> types = new ArrayList<WorkItemType>();

	public void add(WorkItemType type) {
		types.add(type);
	}

	public WorkItemType[] getTypes() {
		return types.toArray(new WorkItemType[types.size()]);
	}

	public WorkItemType get(String name) {
		for (WorkItemType type : types) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return null;
	}

	@Override
	public Iterator<WorkItemType> iterator() {
		return types.iterator();
	}
}
