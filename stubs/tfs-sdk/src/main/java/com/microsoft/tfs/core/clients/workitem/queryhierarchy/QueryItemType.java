/*
 * Stand-in for the TFS SDK's QueryItemType (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

public enum QueryItemType {
	PROJECT, QUERY_FOLDER, QUERY_DEFINITION;
}
