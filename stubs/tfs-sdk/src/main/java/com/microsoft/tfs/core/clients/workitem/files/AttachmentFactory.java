/*
 * Stand-in for the TFS SDK's AttachmentFactory (not served).
 */
package com.microsoft.tfs.core.clients.workitem.files;

import java.io.File;

public final class AttachmentFactory {

	private AttachmentFactory() {
	}

	public static Attachment newAttachment(File file, String comment) {
		return new Attachment(file, comment);
	}
}
