/*
 * Defines the person-handle schema from the shared builders; the display-name builder is used
 * twice, mapped once to the generic display name and once, as required, to the TFS display-name
 * template.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;

public class TfsPersonHandleSchema extends DefinePersonHandleSchemaOperation {
	public static final Field<String> ACCOUNT_NAME = TfsPersonFields.accountName().create();

	public static final Field<String> DISPLAY_NAME = TfsPersonFields.displayName().mapsTo(PersonFields.DISPLAY_NAME)
			.create();

	public static final Field<String> DOMAIN = TfsPersonFields.domain().create();

	public static final Field<String> TFS_DISPLAY_NAME = TfsPersonFields.displayName()
			.mapsTo(TfsFieldTemplates.TFS_DISPLAY_NAME).required().create();
}
