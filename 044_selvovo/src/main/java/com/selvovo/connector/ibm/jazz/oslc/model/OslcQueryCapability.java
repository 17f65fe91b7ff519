package com.selvovo.connector.ibm.jazz.oslc.model;

import java.util.Set;

/**
 * Represents an OSLC Query Capability, which has a title, a query base and supported resource types.
 * 
 */
public final class OslcQueryCapability {

	private final String title;
	private final String queryBase;
	/**
	 * Stored as given, not copied, so later changes to the caller's set change
	 * supportsResourceType.
	 */
	private final Set<String> resourceTypeUris;

	public OslcQueryCapability(String title, String queryBase, Set<String> resourceTypeUris) {
		this.title = title;
		this.queryBase = queryBase;
		this.resourceTypeUris = resourceTypeUris;
	}

	public String getTitle() {
		return title;
	}

	public String getQueryBase() {
		return queryBase;
	}

	/**
	 * @param collectionTypeUri
	 * @return true iff this query capability supports a given resource type URI
	 */
	public boolean supportsResourceType(String collectionTypeUri) {
		// Exact string comparison against the stored type URIs.
		return resourceTypeUris.contains(collectionTypeUri);
	}

	@Override
	public String toString() {
		// Resource types are left out of the text.
		return "OslcQueryCapability [title=" + title + ", queryBase=" + queryBase + "]";
	}

}
