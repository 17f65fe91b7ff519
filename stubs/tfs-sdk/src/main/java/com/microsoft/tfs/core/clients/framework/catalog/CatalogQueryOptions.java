/*
 * Stand-in for the TFS SDK's CatalogQueryOptions (not served).
 */
package com.microsoft.tfs.core.clients.framework.catalog;

public class CatalogQueryOptions {
}
