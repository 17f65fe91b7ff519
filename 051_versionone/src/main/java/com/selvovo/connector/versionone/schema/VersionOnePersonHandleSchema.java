/*
 * Defines the two read-only fields of a VersionOne person handle: a required "ID" and a "Name"
 * mapped to the display name. This is less than the full person schema.
 */
package com.selvovo.connector.versionone.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class VersionOnePersonHandleSchema extends DefinePersonHandleSchemaOperation {

	/**
	 * ID is the only required field of the handle.
	 */
	public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID).identity("ID")
			.required().readOnly().create();

	public static final Field<String> NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME).label("Name")
			.identity("Name").readOnly().create();

}
