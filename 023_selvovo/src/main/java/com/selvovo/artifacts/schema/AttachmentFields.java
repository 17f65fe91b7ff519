/*
 * Defines shared, static field templates describing an attachment's metadata: its id, creation
 * date and creator, file name, size as a Long, descriptions, an accompanying comment, location
 * URI, encryption and synthetic flags, and media type. Several templates reuse identities shared
 * with other entity kinds, such as CREATED, CREATOR, DESCRIPTION and LOCATION, so only the
 * attachment-specific ones carry ATTACHMENT_ identities.
 */
package com.selvovo.artifacts.schema;

import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;

import java.net.URI;
import java.util.Date;

/**
 * Standard fields for attachments.
 */
public class AttachmentFields {

	public static final FieldTemplate<String> ID = new DefaultFieldTemplate<String>(StandardFields.ATTACHMENT_ID,
			String.class);
	public static final FieldTemplate<Date> CREATED = new DefaultFieldTemplate<Date>(StandardFields.CREATED, Date.class);
	/**
	 * Same CREATOR identity as the artifact templates, but with "Author" passed as the extra
	 * string argument.
	 */
	public static final FieldTemplate<PersonHandle> CREATOR = new DefaultFieldTemplate<PersonHandle>(StandardFields.CREATOR,
			PersonHandle.class, "Author");
	public static final FieldTemplate<String> FILENAME = new DefaultFieldTemplate<String>(
			StandardFields.ATTACHMENT_FILENAME, String.class);
	public static final FieldTemplate<Long> SIZE = new DefaultFieldTemplate<Long>(StandardFields.ATTACHMENT_SIZE,
			Long.class);

	public static final FieldTemplate<String> DESCRIPTION = new DefaultFieldTemplate<String>(StandardFields.DESCRIPTION,
			String.class);

	/**
	 * Shares the DESCRIPTION identity with the String template above; callers pick one by the
	 * value type they expect.
	 */
	public static final FieldTemplate<RichText> RICH_TEXT_DESCRIPTION = new DefaultFieldTemplate<RichText>(
			StandardFields.DESCRIPTION, RichText.class);

	/**
	 * Comment posted with the attachment; rich text under the comment content identity, as TransitionFields.COMMENT.
	 */
	public static final FieldTemplate<RichText> COMMENT = new DefaultFieldTemplate<RichText>(
			StandardFields.COMMENT_CONTENT, RichText.class, "Comment");

	public static final FieldTemplate<URI> LOCATION = new DefaultFieldTemplate<URI>(StandardFields.LOCATION, URI.class);
	public static final FieldTemplate<Boolean> IS_ENCRYPTED = new DefaultFieldTemplate<Boolean>(
			StandardFields.ATTACHMENT_ENCRYPTED, Boolean.class);

	public static final FieldTemplate<Boolean> SYNTHETIC = new DefaultFieldTemplate<Boolean>(
			StandardFields.ATTACHMENT_SYNTHETIC, Boolean.class, "Is Synthetic");

	/**
	 * Media type of the attachment
	 */
	public static final FieldTemplate<String> MEDIA_TYPE = new DefaultFieldTemplate<String>(
			StandardFields.ATTACHMENT_MEDIA_TYPE, String.class);

	/**
	 * Private constructor: the class only serves its static constants.
	 */
	private AttachmentFields() {
	}
}
