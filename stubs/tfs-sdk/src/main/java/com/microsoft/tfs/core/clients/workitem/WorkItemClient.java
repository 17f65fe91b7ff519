/*
 * Stand-in for the TFS SDK's WorkItemClient (not served).
 */
package com.microsoft.tfs.core.clients.workitem;

public class WorkItemClient {
}
