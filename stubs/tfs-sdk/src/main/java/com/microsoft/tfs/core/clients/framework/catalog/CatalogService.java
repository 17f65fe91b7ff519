/*
 * Stand-in for the TFS SDK's CatalogService (not served).
 */
package com.microsoft.tfs.core.clients.framework.catalog;

import com.microsoft.tfs.util.GUID;
import java.util.ArrayList;
import java.util.List;

public class CatalogService {

	private final List<CatalogResource> resources = new ArrayList<CatalogResource>();

	/**
	 * Nothing ever fills this list, so the result is always empty here, while the SDK queries the
	 * server.
	 */
	public synchronized CatalogResource[] queryResourcesByType(GUID[] resourceTypes, CatalogQueryOptions options) {
		List<CatalogResource> matches = new ArrayList<CatalogResource>();
		for (CatalogResource resource : resources) {
			for (GUID type : resourceTypes) {
				if (type.equals(resource.getResourceType())) {
					matches.add(resource);
				}
			}
		}
		return matches.toArray(new CatalogResource[matches.size()]);
	}
}
