/*
 * Stand-in for the TFS SDK's CatalogQueryOptions (not served).
 */
package com.microsoft.tfs.core.clients.framework.catalog;

public enum CatalogQueryOptions {
	NONE, EXPAND_DEPENDENCIES, INCLUDE_PARENTS;
}
