/*
 * Declares the read-only fields shown for an existing Jira attachment, covering its metadata, its
 * creator, and a content URL; none of them can be set through this schema.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;

import java.net.URI;
import java.util.Date;

public class JiraAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {
	public static final Field<Date> CREATED = Fields.newDateTimeField().mapsTo(AttachmentFields.CREATED)
			.identity("created").readOnly().create();

	public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(AttachmentFields.CREATOR)
			.identity("creator").readOnly().create();

	/**
	 * Shares the identity "attachment-filename" with the creation schema's filename field, but
	 * here it is read-only and carries no character restrictions.
	 */
	public static final Field<String> FILENAME = Fields.newStringField().mapsTo(AttachmentFields.FILENAME)
			.identity("attachment-filename").readOnly().create();

	/**
	 * Labelled "Mime Type" but mapped to AttachmentFields.MEDIA_TYPE, so the type string is
	 * exposed as the attachment's media type.
	 */
	public static final Field<String> MIMETYPE = Fields.newStringField().identity("mimetype").label("Mime Type")
			.mapsTo(AttachmentFields.MEDIA_TYPE).readOnly().create();

	public static final Field<String> ID = Fields.newStringField().mapsTo(AttachmentFields.ID).identity("attachment-id")
			.readOnly().create();

	public static final Field<Long> SIZE = Fields.newLongField().mapsTo(AttachmentFields.SIZE).identity("attachment-size")
			.readOnly().create();

	/**
	 * A URI mapped to AttachmentFields.LOCATION under the identity "content", so the attachment's
	 * content is exposed as its location rather than inline.
	 */
	public static final Field<URI> CONTENT_URL = Fields.newUriField().mapsTo(AttachmentFields.LOCATION).identity("content")
			.label("Content URL").readOnly().create();

	/**
	 * Mapped to AttachmentFields.DESCRIPTION but shown with the label "Comment", and unlike the
	 * other fields it sets no identity.
	 */
	public static final Field<String> DESCRIPTION = Fields.newStringField().mapsTo(AttachmentFields.DESCRIPTION).label("Comment")
			.readOnly().create();
}
