/*
 * Stand-in for the TFS SDK's Query (not served).
 */
package com.microsoft.tfs.core.clients.workitem.query;

public class Query {
}
