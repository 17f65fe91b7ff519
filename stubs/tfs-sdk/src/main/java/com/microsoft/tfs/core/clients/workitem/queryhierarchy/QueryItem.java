/*
 * Stand-in for the TFS SDK's QueryItem (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

public class QueryItem {
}
