/*
 * Defines static field templates for a comment's metadata: its id, creation date, author,
 * synthetic flag, rich-text content, the id of the comment it replies to, and a private flag.
 * IN_REPLY_TO holds a plain String, so a reply names its parent by that parent's ID value.
 */
package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

import java.util.Date;

/**
 * Standard fields for comments
 */
public class CommentFields {

	public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(StandardFields.COMMENT_ID,
			String.class);
	public static final FieldTemplate<Date> CREATED = new DefaultFieldTemplate<Date>(StandardFields.CREATED, Date.class);
	/**
	 * Passes "Author" as the extra string argument, like AttachmentFields.CREATOR.
	 */
	public static final FieldTemplate<PersonHandle> CREATOR = new DefaultFieldTemplate<PersonHandle>(
			StandardFields.CREATOR, PersonHandle.class, "Author");

	public static final FieldTemplate<Boolean> SYNTHETIC = new DefaultFieldTemplate<Boolean>(
			StandardFields.COMMENT_SYNTHETIC, Boolean.class, "Is Synthetic");

	public static final FieldTemplate<RichText> CONTENT = new DefaultFieldTemplate<RichText>(
			StandardFields.COMMENT_CONTENT, RichText.class);

	/**
	 * Reference to ID of 'parent' comment to which this comment is a reply.
	 */
	public static final FieldTemplate<String> IN_REPLY_TO = new DefaultFieldTemplate<String>(
			StandardFields.COMMENT_IN_REPLY_TO, String.class);

	/**
	 * True if this is a private comment.
	 */
	public static final FieldTemplate<Boolean> PRIVATE = new DefaultFieldTemplate<Boolean>(
			StandardFields.COMMENT_PRIVATE, Boolean.class);

	/**
	 * Private constructor: only the static templates are meant to be used.
	 */
	private CommentFields() {
	}
}
