/*
 * Stand-in for the TFS SDK's QueryHierarchy (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

public class QueryHierarchy {
}
