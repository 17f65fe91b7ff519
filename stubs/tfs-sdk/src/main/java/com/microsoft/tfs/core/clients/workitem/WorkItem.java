/*
 * Stand-in for the TFS SDK's WorkItem (not served).
 */
package com.microsoft.tfs.core.clients.workitem;

public class WorkItem {
}
