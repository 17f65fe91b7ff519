/*
 * Stand-in for the TFS SDK's WorkItemLinkType (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class WorkItemLinkType {

	private final String referenceName;

	private final boolean directional;

	private final boolean oneToMany;

	public WorkItemLinkType(String referenceName, boolean directional, boolean oneToMany) {
		this.referenceName = referenceName;
		this.directional = directional;
		this.oneToMany = oneToMany;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public boolean isDirectional() {
		return directional;
	}

	public boolean isOneToMany() {
		return oneToMany;
	}
}
