/*
 * Stand-in for the TFS SDK's AttachmentFactory (not served).
 */
package com.microsoft.tfs.core.clients.workitem.files;

public class AttachmentFactory {
}
