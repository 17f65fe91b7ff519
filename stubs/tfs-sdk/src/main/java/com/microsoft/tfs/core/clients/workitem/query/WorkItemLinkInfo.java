/*
 * Stand-in for the TFS SDK's WorkItemLinkInfo (not served).
 */
package com.microsoft.tfs.core.clients.workitem.query;

public class WorkItemLinkInfo {
}
