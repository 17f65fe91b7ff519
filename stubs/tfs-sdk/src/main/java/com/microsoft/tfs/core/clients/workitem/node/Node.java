/*
 * Stand-in for the TFS SDK's Node (not served).
 */
package com.microsoft.tfs.core.clients.workitem.node;

public class Node {
}
