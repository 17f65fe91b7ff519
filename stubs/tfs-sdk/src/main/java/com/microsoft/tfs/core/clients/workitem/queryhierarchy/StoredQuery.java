/*
 * Stand-in for the TFS SDK's StoredQuery (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.query.Query;
import java.util.Map;

public class StoredQuery {

	private final WorkItemClient client;

	private final QueryDefinition definition;

	public StoredQuery(WorkItemClient client, QueryDefinition definition) {
		this.client = client;
		this.definition = definition;
	}

	public Query createQuery(Map<String, Object> context) {
		return new Query(client, definition.getQueryText(), context);
	}
}
