/*
 * Declares the fields reported for an existing comment. Every field is read-only and only ID is
 * required. AUTHOR, MODIFIED, TITLE and BODY mirror SbmCommentCreationSchema with the same
 * mappings, body identity and second precision. ID, mapped to the COMMENT_ID template, appears
 * only here.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newDateTimeField;
import static com.selvovo.artifacts.spi.schema.Fields.newPersonHandleField;
import static com.selvovo.artifacts.spi.schema.Fields.newRichTextField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.artifacts.types.MediaType.TEXT_PLAIN;
import static com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates.COMMENT_AUTHOR;
import static com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates.COMMENT_CREATED_MODIFIED;
import static com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates.COMMENT_ID;
import static com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates.COMMENT_TITLE;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SbmCommentSchema extends DefineArtifactCommentSchemaOperation {

	/**
	 * The only required field in this schema, and the one field with no counterpart in
	 * SbmCommentCreationSchema.
	 */
	public static final Field<String> ID = newStringField() //
			.mapsTo(COMMENT_ID) //
			.readOnly() //
			.required() //
			.create();

	public static final Field<PersonHandle> AUTHOR = newPersonHandleField() //
			.mapsTo(COMMENT_AUTHOR) //
			.readOnly() //
			.create();

	/**
	 * Shares the COMMENT_CREATED_MODIFIED template with SbmCommentCreationSchema.CREATED, so that
	 * creation field and this modification field map to one template, kept to whole seconds.
	 */
	public static final Field<Date> MODIFIED = newDateTimeField() //
			.mapsTo(COMMENT_CREATED_MODIFIED) //
			.constrainPrecision(TimeUnit.SECONDS) //
			.readOnly() //
			.create();

	public static final Field<String> TITLE = newStringField() //
			.mapsTo(COMMENT_TITLE) //
			.readOnly() //
			.create();

	public static final Field<RichText> BODY = newRichTextField()//
			.mapsTo(CommentFields.CONTENT) //
			.mediaType(TEXT_PLAIN)//
			.identity("$commentBody")//
			.label("Body") //
			.readOnly() //
			.create();

}
