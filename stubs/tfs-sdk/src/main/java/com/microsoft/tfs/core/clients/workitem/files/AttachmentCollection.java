/*
 * Stand-in for the TFS SDK's AttachmentCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.files;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AttachmentCollection implements Iterable<Attachment> {

	private final List<Attachment> attachments = new ArrayList<Attachment>();

	private int nextFileId = 1;

	public boolean add(Attachment attachment) {
		attachment.setFileID(nextFileId++);
		return attachments.add(attachment);
	}

	public boolean remove(Attachment attachment) {
		return attachments.remove(attachment);
	}

	public Attachment getAttachmentByFileID(int fileId) {
		for (Attachment attachment : attachments) {
			if (attachment.getFileID() == fileId) {
				return attachment;
			}
		}
		return null;
	}

	public int size() {
		return attachments.size();
	}

	@Override
	public Iterator<Attachment> iterator() {
		return attachments.iterator();
	}
}
