/*
 * Stand-in for the TFS SDK's IdentityDescriptor (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

public class IdentityDescriptor {

	private final String identityType;

	private final String identifier;

	public IdentityDescriptor(String identityType, String identifier) {
		this.identityType = identityType;
		this.identifier = identifier;
	}

	public String getIdentityType() {
		return identityType;
	}

	public String getIdentifier() {
		return identifier;
	}
}
