/*
 * Stand-in for the TFS SDK's CatalogResourceTypes (not served).
 */
package com.microsoft.tfs.core.clients.framework.catalog;

public class CatalogResourceTypes {
}
