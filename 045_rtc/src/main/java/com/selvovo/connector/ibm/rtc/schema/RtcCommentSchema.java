/*
 * Declares the fields of an existing RTC comment, all read-only: creation date, creator, rich-text
 * content, identifier and a flag mapped to the synthetic-comment field. Most are tagged with the
 * Dublin Core terms namespace.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;
import com.selvovo.connector.ibm.rtc.RtcConstants;

import java.util.Date;

public class RtcCommentSchema extends DefineArtifactCommentSchemaOperation {

	public static final Field<Date> CREATED = Fields.newDateTimeField().mapsTo(CommentFields.CREATED)
			.property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").readOnly().create();

	public static final Field<PersonHandle> CREATOR = Fields.newPersonHandleField().mapsTo(CommentFields.CREATOR)
			.property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").readOnly().create();

	/**
	 * Content uses the same basic HTML media type as RtcCommentCreationSchema.DESCRIPTION but
	 * declares no length cap.
	 */
	public static final Field<RichText> DESCRIPTION = Fields.newRichTextField().mapsTo(CommentFields.CONTENT)
			.mediaType(RtcConstants.MEDIA_TYPE_RTC_BASIC_HTML).identity("description")
			.property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").readOnly().create();

	/**
	 * The comment identifier is a String, while attachment IDs in RtcAttachmentSchema are Long.
	 */
	public static final Field<String> IDENTIFIER = Fields.newStringField().mapsTo(CommentFields.ID)
			.identity("identifier").property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/").readOnly()
			.create();

	/**
	 * AUTO_GENERATED declares no identity or namespace, only its mapping to the standard synthetic
	 * flag.
	 */
	public static final Field<Boolean> AUTO_GENERATED = Fields.newBooleanField().mapsTo(CommentFields.SYNTHETIC)
			.readOnly().create();

}
