/*
 * Stand-in for the TFS SDK's WorkItemClient (not served).
 */
package com.microsoft.tfs.core.clients.workitem;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.workitem.internal.WITContext;
import com.microsoft.tfs.core.clients.workitem.link.WorkItemLinkTypeCollection;
import com.microsoft.tfs.core.clients.workitem.project.ProjectCollection;
import com.microsoft.tfs.core.clients.workitem.query.WorkItemCollection;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryDefinition;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.StoredQuery;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.microsoft.tfs.util.GUID;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WorkItemClient {

	private final TFSTeamProjectCollection connection;

	private final ProjectCollection projects = new ProjectCollection();

	private final WorkItemLinkTypeCollection linkTypes = new WorkItemLinkTypeCollection();

	private final Map<Integer, WorkItem> workItems = new HashMap<Integer, WorkItem>();

	private final Map<GUID, QueryDefinition> storedQueries = new HashMap<GUID, QueryDefinition>();

	private final WITContext context = new WITContext(this);

	public WorkItemClient(TFSTeamProjectCollection connection) {
		this.connection = connection;
	}

	public TFSTeamProjectCollection getConnection() {
		return connection;
	}

	public WITContext getContext() {
		return context;
	}

	public WorkItemServerVersion getVersion() {
		// This stub always returns V3, while the SDK reports the connected server's version.
		return WorkItemServerVersion.V3;
	}

	public ProjectCollection getProjects() {
		return projects;
	}

	public WorkItemLinkTypeCollection getLinkTypes() {
		return linkTypes;
	}

	/** Loads the metadata from the server; this stand-in has no server to reach. */
	public void precacheData() {
		connection.ensureAuthenticated();
	}

	/** Reloads the metadata from the server; this stand-in has no server to reach. */
	public void refreshCache() {
		connection.ensureAuthenticated();
	}

	public WorkItem newWorkItem(WorkItemType type) {
		return new WorkItem(this, type);
	}

	public synchronized WorkItem getWorkItemByID(int id) {
		return workItems.get(id);
	}

	synchronized int save(WorkItem workItem) {
		int id = workItem.getID() != 0 ? workItem.getID() : workItems.size() + 1;
		workItems.put(id, workItem);
		return id;
	}

	public synchronized void deleteWorkItemByID(int id) {
		workItems.remove(id);
	}

	public synchronized StoredQuery getStoredQuery(GUID id) {
		QueryDefinition definition = storedQueries.get(id);
		return definition != null ? new StoredQuery(this, definition) : null;
	}

	/** Runs a WIQL query on the server; this stand-in has no server to reach. */
	public WorkItemCollection query(String wiql, Map<String, Object> context) {
		connection.ensureAuthenticated();
		// The result is always empty here, whatever the WIQL or context, while the SDK returns the
		// server's matches.
		return new WorkItemCollection(Collections.<WorkItem> emptyList());
	}

	public WorkItemCollection query(String wiql) {
		return query(wiql, null);
	}
}
