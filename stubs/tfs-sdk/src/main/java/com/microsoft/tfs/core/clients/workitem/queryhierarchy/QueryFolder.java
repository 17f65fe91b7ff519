/*
 * Stand-in for the TFS SDK's QueryFolder (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

public class QueryFolder {
}
