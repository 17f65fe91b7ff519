/*
 * Stand-in for the TFS SDK's WorkItemServerVersion (not served).
 */
package com.microsoft.tfs.core.clients.workitem;

public class WorkItemServerVersion {
}
