/*
 * Declares the attachment fields read from ALM: id, filename, rich-text description and size, all
 * read-only. The filename and description builders are package-visible so that
 * HpAlmAttachmentCreationSchema can build writable fields from them with copy().
 */
package com.selvovo.connector.hp.alm.attachments;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.hp.alm.HpAlmConstants;

public class HpAlmAttachmentSchema extends DefineArtifactAttachmentSchemaOperation {

	/**
	 * Filenames may not contain newline, tab, non-breaking space, double quote, asterisk, slash,
	 * colon, angle brackets, question mark, backslash, braces, vertical bar or DEL.
	 */
	public static final String ILLEGAL_CHARACTERS = "\n\t\u00A0\"*/:<>?\\{|}\u007F";
	
	/**
	 * Volatility, the illegal characters and the required flag apply to both the read and the
	 * creation filename fields.
	 */
	static final StringFieldBuilder FILENAME_BUILDER = Fields.newStringField()//
			.mapsTo(AttachmentFields.FILENAME) //
			.volatility(Volatility.VOLATILE) //
			.illegalCharacters(ILLEGAL_CHARACTERS) //
			.required();

	static final RichTextFieldBuilder DESCRIPTION_BUILDER = Fields.newRichTextField() //
			.mapsTo(AttachmentFields.RICH_TEXT_DESCRIPTION) //
			.mediaType(HpAlmConstants.MEDIA_TYPE_ALM_HTML);

	public static final Field<RichText> DESCRIPTION = DESCRIPTION_BUILDER.copy().readOnly().create();

	public static final Field<String> ID = //
			Fields.newStringField().mapsTo(AttachmentFields.ID) //
					.readOnly() //
					.required().create();

	public static final Field<String> FILENAME = FILENAME_BUILDER.copy().readOnly().create();

	public static final Field<Long> SIZE = //
			Fields.newLongField().mapsTo(AttachmentFields.SIZE) //
					.readOnly().create();

}
