/*
 * Declares the fields of an existing RTC attachment, all read-only. Each is tagged with the RDF
 * namespace its property is read from, either Dublin Core terms or the RTC namespace, and all but
 * MODIFIED map to a standard attachment field.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;

import java.net.URI;
import java.util.Date;

public class RtcAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

	public static final String ATTACHMENT_PROPERTY_NAME = "com.ibm.team.workitem.linktype.attachment.attachment";
	/**
	 * The URI is the RTC namespace with ATTACHMENT_PROPERTY_NAME appended, so it stays in step
	 * with the name constant.
	 */
	public static final String ATTACHMENT_PROPERTY_URI = "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/"
			+ ATTACHMENT_PROPERTY_NAME;

	public static final Field<String> TITLE = Fields.newStringField().mapsTo(AttachmentFields.FILENAME)
			.identity("title").property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").label("Name")
			.readOnly().create();

	/**
	 * CONTENT is a URI pointing at the attachment's location and is read from the RTC namespace,
	 * not Dublin Core terms.
	 */
	public static final Field<URI> CONTENT = Fields.newUriField().mapsTo(AttachmentFields.LOCATION).identity("content")
			.property(OslcNamespace.PROPERTY_NAMESPACE, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/").readOnly().create();

	public static final Field<String> DESCRIPTION = Fields.newStringField().mapsTo(AttachmentFields.DESCRIPTION)
			.identity("description").property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").readOnly()
			.create();

	/**
	 * MODIFIED has no mapsTo call, so it appears only as an RTC-specific field labelled Date.
	 */
	public static final Field<Date> MODIFIED = Fields.newDateTimeField()
			.identity("modified").property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").label("Date")
			.readOnly().create();

	public static final Field<String> FORMAT = Fields.newStringField()
			.identity("format").label("Format").mapsTo(AttachmentFields.MEDIA_TYPE)
			.property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").readOnly().create();

	public static final Field<Date> CREATED = Fields.newDateTimeField().mapsTo(AttachmentFields.CREATED)
			.identity("created").property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").readOnly()
			.create();

	public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(AttachmentFields.CREATOR)
			.identity("creator").property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/")
			.label("Created by").readOnly().create();

	/**
	 * The size is a Long read from the RTC namespace, mapped to the standard attachment size.
	 */
	public static final Field<Long> CONTENT_LENGTH = Fields.newLongField().mapsTo(AttachmentFields.SIZE)
			.identity("contentLength").property(OslcNamespace.PROPERTY_NAMESPACE, "http://jazz.net/xmlns/prod/jazz/rtc/cm/1.0/")
			.label("Size").readOnly().create();

	/**
	 * The template is built from the standard attachment ID together with the strings identifier
	 * and ID.
	 */
	public static final FieldTemplate<Long> ID_TEMPLATE = FieldTemplate.newFieldTemplate(
			StandardFields.ATTACHMENT_ID, "identifier", "ID");
	/**
	 * ID sets no identity itself and takes its mapping from ID_TEMPLATE rather than from
	 * AttachmentFields.
	 */
	public static final Field<Long> ID = Fields.newLongField().mapsTo(ID_TEMPLATE)
			.property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").readOnly().create();
}
