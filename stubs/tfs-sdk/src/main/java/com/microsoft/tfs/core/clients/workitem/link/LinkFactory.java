/*
 * Stand-in for the TFS SDK's LinkFactory (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class LinkFactory {
}
