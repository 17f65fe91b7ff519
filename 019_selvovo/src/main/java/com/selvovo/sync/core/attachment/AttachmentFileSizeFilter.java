/*
 * Decides whether an attachment is small enough to synchronize by comparing its reported size with
 * a fixed byte limit, and gives a localized description and a validation status for that limit.
 * The filter strategy passes through to the base class. Only shouldSynchronize uses the limit to
 * admit or reject attachments, while validate separately reports a negative limit as an error.
 */
package com.selvovo.sync.core.attachment;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.MoreObjects;
import com.selvovo.internal.sync.core.SyncAttachment;
import com.selvovo.sync.core.util.ValidationStatus;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public class AttachmentFileSizeFilter extends AttachmentFilter {
	private final long maximumFileSize;

	/**
	 * Create a filter to eliminate files larger than the specified number of bytes.
	 * 
	 * @param maximumFileSize  if negative, no files allowed. otherwise maximum file size
	 * 
	 */
	public AttachmentFileSizeFilter(AttachmentFilterStrategy filterStrategy, long maximumFileSize) {
		super(filterStrategy);
		this.maximumFileSize = maximumFileSize;
	}
	
	@VisibleForTesting
	public long getMaximumFileSize () {
		return maximumFileSize;
	}

	
	@Override
	public boolean shouldSynchronize(SyncAttachment attachment) {
		if (attachment.getSize() != null) {
			// The limit is inclusive. With a limit of 1024, a 1024-byte attachment passes and a
			// 1025-byte one fails.
			if (attachment.getSize() <= maximumFileSize) {
				return true;
			}
			return false;
		}
		// An attachment with no known size is rejected rather than assumed to fit.
		return false;
	}

	@Override
	public String describe() {
		return NLS.bind(Messages.AttachmentFileSizeFilter_attachment_too_large, maximumFileSize);
	}


	@Override
	public IStatus validate() {
		// Only a negative limit is invalid. Zero is accepted and admits just attachments whose
		// size is at most zero.
		if (maximumFileSize < 0) {
			return new ValidationStatus(
					this,
					IStatus.ERROR,
					Messages.AttachmentFileSizeFilter_maximum_negative);
		}
		return Status.OK_STATUS;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("attachmentFilterStrategy", getAttachmentFilterStrategy())
				.add("maximumFileSize", maximumFileSize)
				.toString();
	}
}
