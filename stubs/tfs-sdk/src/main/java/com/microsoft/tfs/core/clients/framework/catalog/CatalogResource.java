/*
 * Stand-in for the TFS SDK's CatalogResource (not served).
 */
package com.microsoft.tfs.core.clients.framework.catalog;

import com.microsoft.tfs.util.GUID;
import java.util.HashMap;
import java.util.Map;

public class CatalogResource {

	private final GUID resourceType;

	private final String displayName;

	private final Map<String, String> properties = new HashMap<String, String>();

	public CatalogResource(GUID resourceType, String displayName) {
		this.resourceType = resourceType;
		this.displayName = displayName;
	}

	public GUID getResourceType() {
		return resourceType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
