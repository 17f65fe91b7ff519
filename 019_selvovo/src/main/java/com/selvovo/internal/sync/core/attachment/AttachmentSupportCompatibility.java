/*
 * Answers, for a pair of source and target attachment capability descriptions, which attachment
 * features a sync between them can use. Every check is an AND of the same test on both sides, so a
 * feature counts only when both support it. areCompatible combines the enabled check with the two
 * identity checks, and toString reports every result on one line.
 */
package com.selvovo.internal.sync.core.attachment;

import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.AttachmentSupport;

public class AttachmentSupportCompatibility {
	private final AttachmentSupport sourceAttachmentSupport;
	private final AttachmentSupport targetAttachmentSupport;

	public AttachmentSupportCompatibility(final AttachmentSupport sourceAttachmentSupport,
			final AttachmentSupport targetAttachmentSupport) {
		super();
		// A null on either side fails here with NullPointerException, so the queries below never
		// need null checks.
		this.sourceAttachmentSupport = Preconditions.checkNotNull(sourceAttachmentSupport);
		this.targetAttachmentSupport = Preconditions.checkNotNull(targetAttachmentSupport);
	}

	public boolean areAttachmentsEnabled() {
		return sourceAttachmentSupport.isEnabled() && targetAttachmentSupport.isEnabled();
	}

	public boolean canIdentifyWithFileSize() {
		return sourceAttachmentSupport.getFileSize().isIdentifier()
				&& targetAttachmentSupport.getFileSize().isIdentifier();
	}

	public boolean canCopyFileSize() {
		return sourceAttachmentSupport.getFileSize().isEnabled() && targetAttachmentSupport.getFileSize().isEnabled();
	}

	public boolean canIdentifyWithFileName() {
		return sourceAttachmentSupport.getFileName().isIdentifier()
				&& targetAttachmentSupport.getFileName().isIdentifier();
	}

	public boolean canCopyFileName() {
		return sourceAttachmentSupport.getFileName().isEnabled() && targetAttachmentSupport.getFileName().isEnabled();
	}

	public boolean canCopyDescription() {
		return sourceAttachmentSupport.getDescription().isEnabled()
				&& targetAttachmentSupport.getDescription().isEnabled();
	}

	public boolean canCopyTitle() {
		return sourceAttachmentSupport.getTitle().isEnabled() && targetAttachmentSupport.getTitle().isEnabled();
	}

	/**
	 * Example: both sides enabled, file size an identifier only on the source, file name an
	 * identifier on both, gives size identity false and name identity true, so the result is true.
	 * The copy abilities play no part here.
	 */
	public boolean areCompatible() {
		return areAttachmentsEnabled() && (canIdentifyWithFileSize() || canIdentifyWithFileName());
	}

	@Override
	public String toString() {
		return String
				.format("AttachmentSupportCompatibility [Compatible: %b] [Enabled: %b] [FileSizeIdentity: %b] [FileNameIdentity: %b] [FileSizeCopy: %b] [FileNameCopy: %b] [DescriptionCopy: %b] [TitleCopy: %b]",
						areCompatible(), areAttachmentsEnabled(), canIdentifyWithFileSize(),
						canIdentifyWithFileName(), canCopyFileSize(), canCopyFileName(), canCopyDescription(),
						canCopyTitle());
	}
}
