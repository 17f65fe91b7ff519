/*
 * Stand-in for the TFS SDK's CatalogResourceTypes (not served).
 */
package com.microsoft.tfs.core.clients.framework.catalog;

import com.microsoft.tfs.util.GUID;

public final class CatalogResourceTypes {

	public static final GUID PROJECT_COLLECTION = new GUID("26338d9e-d437-44aa-91f2-55880a328b54");

	private CatalogResourceTypes() {
	}
}
