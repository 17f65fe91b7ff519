/*
 * Stand-in for the TFS SDK's RelatedLink (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class RelatedLink {
}
