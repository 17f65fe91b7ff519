/*
 * Stand-in for the TFS SDK's WorkItemLinkTypeEnd (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class WorkItemLinkTypeEnd {

	private final int id;

	private final String name;

	private final String immutableName;

	private final WorkItemLinkType linkType;

	private final boolean forwardLink;

	public WorkItemLinkTypeEnd(int id, String name, String immutableName, WorkItemLinkType linkType,
			boolean forwardLink) {
		this.id = id;
		this.name = name;
		this.immutableName = immutableName;
		this.linkType = linkType;
		this.forwardLink = forwardLink;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImmutableName() {
		return immutableName;
	}

	public WorkItemLinkType getLinkType() {
		return linkType;
	}

	public boolean isForwardLink() {
		return forwardLink;
	}
}
