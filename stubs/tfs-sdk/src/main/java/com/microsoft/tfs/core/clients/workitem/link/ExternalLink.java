/*
 * Stand-in for the TFS SDK's ExternalLink (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

public class ExternalLink {
}
