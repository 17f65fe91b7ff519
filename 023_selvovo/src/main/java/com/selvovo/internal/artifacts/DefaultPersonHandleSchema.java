/*
 * Declares two person handle fields, each mapped to the matching PersonFields standard field: a
 * required, read-only string ID and a read-only display name that is not required.
 * DefaultPersonSchema reuses both.
 */
package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class DefaultPersonHandleSchema extends DefinePersonHandleSchemaOperation {

	public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID).readOnly().required()
			.create();

	public static final Field<String> DISPLAY_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
			.readOnly().create();
}
