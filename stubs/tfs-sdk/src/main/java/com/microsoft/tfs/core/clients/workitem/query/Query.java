/*
 * Stand-in for the TFS SDK's Query (not served).
 */
package com.microsoft.tfs.core.clients.workitem.query;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import java.util.Locale;
import java.util.Map;

public class Query {

	private final WorkItemClient client;

	private final String wiql;

	private final Map<String, Object> context;

	public Query(WorkItemClient client, String wiql, Map<String, Object> context) {
		this.client = client;
		this.wiql = wiql;
		this.context = context;
	}

	public String getWIQL() {
		return wiql;
	}

	public Map<String, Object> getContext() {
		return context;
	}

	public boolean isLinkQuery() {
		return wiql.toUpperCase(Locale.ROOT).contains("FROM WORKITEMLINKS");
	}

	public boolean isTreeQuery() {
		return isLinkQuery() && wiql.toUpperCase(Locale.ROOT).contains("MODE (RECURSIVE)");
	}

	public WorkItemCollection runQuery() {
		return client.query(wiql, context);
	}

	/** Runs a link query on the server; this stand-in has no server to reach. */
	public WorkItemLinkInfo[] runLinkQuery() {
		client.getConnection().ensureAuthenticated();
		return new WorkItemLinkInfo[0];
	}
}
