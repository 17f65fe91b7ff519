/*
 * Stand-in for the TFS SDK's WorkItemTypeCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.wittype;

public class WorkItemTypeCollection {
}
