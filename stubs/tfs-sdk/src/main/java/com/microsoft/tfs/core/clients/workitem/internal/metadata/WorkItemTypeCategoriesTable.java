/*
 * Stand-in for the TFS SDK's WorkItemTypeCategoriesTable (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.metadata;

import com.microsoft.tfs.core.clients.workitem.internal.metadata.dao.WorkItemTypeCategoryMetadata;
import java.util.ArrayList;
import java.util.List;

public class WorkItemTypeCategoriesTable {

	private final List<WorkItemTypeCategoryMetadata> categories = new ArrayList<WorkItemTypeCategoryMetadata>();

	public synchronized void add(WorkItemTypeCategoryMetadata category) {
		categories.add(category);
	}

	public synchronized WorkItemTypeCategoryMetadata[] getCategories() {
		return categories.toArray(new WorkItemTypeCategoryMetadata[categories.size()]);
	}
}
