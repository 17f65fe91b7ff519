/*
 * Stand-in for the TFS SDK's RegisteredLinkType (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class RegisteredLinkType {

	private final String name;

	public RegisteredLinkType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
