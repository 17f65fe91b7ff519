/*
 * Stand-in for the TFS SDK's CatalogResource (not served).
 */
package com.microsoft.tfs.core.clients.framework.catalog;

public class CatalogResource {
}
