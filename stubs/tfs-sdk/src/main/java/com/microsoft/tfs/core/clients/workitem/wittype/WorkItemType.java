/*
 * Stand-in for the TFS SDK's WorkItemType (not served).
 */
package com.microsoft.tfs.core.clients.workitem.wittype;

public class WorkItemType {
}
