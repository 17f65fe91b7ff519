/*
 * Stand-in for the TFS SDK's Hyperlink (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class Hyperlink extends Link {

	private final String location;

	public Hyperlink(String location, String comment) {
		super(new RegisteredLinkType("Workitem Hyperlink"), comment);
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	@Override
	public String getDescription() {
		return location;
	}
}
