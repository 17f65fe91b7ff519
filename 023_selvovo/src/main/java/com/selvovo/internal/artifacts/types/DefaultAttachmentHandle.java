/*
 * Concrete attachment handle that pairs a target artifact handle with an attachment through the
 * base class.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentHandle;

/**
 * Implementation of {@link AttachmentHandle}.
 */
public class DefaultAttachmentHandle extends AttachmentHandle {

	public DefaultAttachmentHandle(ArtifactHandle target, Attachment attachment) {
		super(target, attachment);
	}

	/**
	 * Overrides only to delegate to the base getter, so the result is unchanged.
	 */
	@Override
	public Attachment getAttachment() {
		return super.getAttachment();
	}

}
