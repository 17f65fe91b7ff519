/*
 * Stand-in for the TFS SDK's QueryDefinition (not served).
 */
package com.microsoft.tfs.core.clients.workitem.queryhierarchy;

public class QueryDefinition {
}
