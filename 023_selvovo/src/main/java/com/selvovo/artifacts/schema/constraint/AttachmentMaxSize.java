package com.selvovo.artifacts.schema.constraint;

/**
 * The maximum <i>total</i> size of all attachments in bytes.
 */
public interface AttachmentMaxSize extends FieldConstraintConfiguration {
	/**
	 * This is a long so that totals above the int range fit. It bounds the sum of all attachments,
	 * not each file.
	 */
	long getMaxSize();
}
