/*
 * Stand-in for the TFS SDK's Revision (not served).
 */
package com.microsoft.tfs.core.clients.workitem.revision;

public class Revision {
}
