/*
 * Stand-in for the TFS SDK's Link (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class Link {
}
