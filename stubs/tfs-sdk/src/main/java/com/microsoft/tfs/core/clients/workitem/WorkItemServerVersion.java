/*
 * Stand-in for the TFS SDK's WorkItemServerVersion (not served).
 */
package com.microsoft.tfs.core.clients.workitem;

public enum WorkItemServerVersion {
	V1, V2, V3;
}
