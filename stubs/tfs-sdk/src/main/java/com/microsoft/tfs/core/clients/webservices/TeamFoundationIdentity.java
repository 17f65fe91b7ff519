/*
 * Stand-in for the TFS SDK's TeamFoundationIdentity (not served).
 */
package com.microsoft.tfs.core.clients.webservices;

import java.util.HashMap;
import java.util.Map;

public class TeamFoundationIdentity {

	private final IdentityDescriptor descriptor;

	private final String displayName;

	private final Map<String, Object> properties = new HashMap<String, Object>();

	public TeamFoundationIdentity(IdentityDescriptor descriptor, String displayName) {
		this.descriptor = descriptor;
		this.displayName = displayName;
	}

	public IdentityDescriptor getDescriptor() {
		return descriptor;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
