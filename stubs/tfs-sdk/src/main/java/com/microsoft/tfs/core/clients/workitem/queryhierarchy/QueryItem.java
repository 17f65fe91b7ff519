/*
 * Stand-in for the TFS SDK's QueryItem (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

import com.microsoft.tfs.util.GUID;

public abstract class QueryItem {

	private final GUID id;

	private final String name;

	private final QueryItemType type;

	protected QueryItem(GUID id, String name, QueryItemType type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public GUID getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public QueryItemType getType() {
		return type;
	}
}
