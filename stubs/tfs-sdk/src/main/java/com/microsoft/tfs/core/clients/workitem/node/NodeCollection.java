/*
 * Stand-in for the TFS SDK's NodeCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.node;

public class NodeCollection {
}
