/*
 * Stand-in for the TFS SDK's QueryFolder (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

import com.microsoft.tfs.util.GUID;
import java.util.ArrayList;
import java.util.List;

public class QueryFolder extends QueryItem {

	private final List<QueryItem> items = new ArrayList<QueryItem>();

	public QueryFolder(GUID id, String name, QueryItemType type) {
		super(id, name, type);
	}

	public void add(QueryItem item) {
		items.add(item);
	}

	public QueryItem[] getItems() {
		return items.toArray(new QueryItem[items.size()]);
	}
}
