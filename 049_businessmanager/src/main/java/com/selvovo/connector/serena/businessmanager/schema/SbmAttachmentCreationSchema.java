/*
 * Declares the fields accepted when adding an attachment. Only FILENAME is required, and it must
 * not contain &, *, < or >. NAME and SHOW_AS_IMAGE reuse the identities of their read-only
 * counterparts in SbmAttachmentSchema but are writable here, and SHOW_AS_IMAGE is marked volatile.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import static com.selvovo.artifacts.schema.Volatility.VOLATILE;
import static com.selvovo.artifacts.spi.schema.Fields.newBooleanField;
import static com.selvovo.artifacts.spi.schema.Fields.newStringField;

import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;

public class SbmAttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {

	static public final Field<String> FILENAME = newStringField() //
			.mapsTo(AttachmentFields.FILENAME) //
			.illegalCharacters("&*<>") //
			.required().create();

	static public final Field<String> NAME = newStringField() //
			.identity("$attachment_name") //
			.label("Name") //
			.create();

	static public final Field<Boolean> SHOW_AS_IMAGE = newBooleanField() //
			.identity("$attachment_show_as_image") //
			.label("Show As Image") //
			.volatility(VOLATILE) //
			.create();

}
