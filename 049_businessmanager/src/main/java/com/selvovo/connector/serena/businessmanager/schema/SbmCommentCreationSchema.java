/*
 * Declares the fields accepted when adding a comment: author, creation time, title and a
 * plain-text body. The first three map onto SbmFieldTemplates entries that SbmCommentSchema maps
 * as well, so the creation and read schemas address the same templates.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newDateTimeField;
import static com.selvovo.artifacts.spi.schema.Fields.newPersonHandleField;
import static com.selvovo.artifacts.spi.schema.Fields.newRichTextField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;
import static com.selvovo.artifacts.types.MediaType.TEXT_PLAIN;
import static com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates.COMMENT_AUTHOR;
import static com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates.COMMENT_CREATED_MODIFIED;
import static com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates.COMMENT_TITLE;

import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class SbmCommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {

	public static final Field<PersonHandle> AUTHOR = newPersonHandleField() //
			.mapsTo(COMMENT_AUTHOR) //
			.create();

	/**
	 * Uses the same COMMENT_CREATED_MODIFIED template as SbmCommentSchema.MODIFIED and is
	 * constrained to whole seconds.
	 */
	public static final Field<Date> CREATED = newDateTimeField() //
			.mapsTo(COMMENT_CREATED_MODIFIED) //
			.constrainPrecision(TimeUnit.SECONDS) //
			.create();

	public static final Field<String> TITLE = newStringField() //
			.mapsTo(COMMENT_TITLE) //
			.create();

	/**
	 * The body uses no template. It maps to the framework's comment CONTENT as plain text under
	 * identity "$commentBody".
	 */
	public static final Field<RichText> BODY = newRichTextField()//
			.mapsTo(CommentFields.CONTENT) //
			.mediaType(TEXT_PLAIN)//
			.identity("$commentBody")//
			.label("Body") //
			.create();

}
