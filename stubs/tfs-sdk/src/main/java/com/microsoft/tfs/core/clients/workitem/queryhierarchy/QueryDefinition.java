/*
 * Stand-in for the TFS SDK's QueryDefinition (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

import com.microsoft.tfs.util.GUID;

public class QueryDefinition extends QueryItem {

	private final String queryText;

	public QueryDefinition(GUID id, String name, String queryText) {
		super(id, name, QueryItemType.QUERY_DEFINITION);
		this.queryText = queryText;
	}

	public String getQueryText() {
		return queryText;
	}
}
