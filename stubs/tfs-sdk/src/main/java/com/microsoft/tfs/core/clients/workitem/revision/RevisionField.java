/*
 * Stand-in for the TFS SDK's RevisionField (not served).
 */
package com.microsoft.tfs.core.clients.workitem.revision;

public class RevisionField {
}
