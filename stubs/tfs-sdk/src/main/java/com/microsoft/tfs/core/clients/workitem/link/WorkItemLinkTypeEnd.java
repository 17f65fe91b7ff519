/*
 * Stand-in for the TFS SDK's WorkItemLinkTypeEnd (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class WorkItemLinkTypeEnd {
}
