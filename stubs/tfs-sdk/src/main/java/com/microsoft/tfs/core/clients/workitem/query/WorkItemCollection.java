/*
 * Stand-in for the TFS SDK's WorkItemCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.query;

public class WorkItemCollection {
}
