/*
 * Stand-in for the TFS SDK's Project (not served).
 */
package com.microsoft.tfs.core.clients.workitem.project;

import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.internal.WITContext;
import com.microsoft.tfs.core.clients.workitem.node.NodeCollection;
import com.microsoft.tfs.core.clients.workitem.queryhierarchy.QueryHierarchy;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemTypeCollection;
import com.microsoft.tfs.util.GUID;

public class Project {

	private final int id;

	private final GUID guid;

	private final String name;

	private final WorkItemClient client;

	/**
	 * Types, area roots and iteration roots start empty and grow only through add in this stub,
	 * unlike the SDK, which loads them from the server.
	 */
	private final WorkItemTypeCollection workItemTypes = new WorkItemTypeCollection();

	private final NodeCollection areaRootNodes = new NodeCollection();

	private final NodeCollection iterationRootNodes = new NodeCollection();

	private final QueryHierarchy queryHierarchy;

	public Project(int id, GUID guid, String name, WorkItemClient client) {
		this.id = id;
		this.guid = guid;
		this.name = name;
		this.client = client;
		this.queryHierarchy = new QueryHierarchy(this);
	}

	public int getID() {
		return id;
	}

	public GUID getGUID() {
		return guid;
	}

	public String getName() {
		return name;
	}

	public WorkItemClient getWorkItemClient() {
		return client;
	}

	public WorkItemTypeCollection getWorkItemTypes() {
		return workItemTypes;
	}

	public NodeCollection getAreaRootNodes() {
		return areaRootNodes;
	}

	public NodeCollection getIterationRootNodes() {
		return iterationRootNodes;
	}

	public QueryHierarchy getQueryHierarchy() {
		return queryHierarchy;
	}

	public WITContext getWITContext() {
		return client.getContext();
	}
}
