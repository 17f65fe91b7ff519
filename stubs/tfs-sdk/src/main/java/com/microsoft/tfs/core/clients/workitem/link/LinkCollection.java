/*
 * Stand-in for the TFS SDK's LinkCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class LinkCollection {
}
