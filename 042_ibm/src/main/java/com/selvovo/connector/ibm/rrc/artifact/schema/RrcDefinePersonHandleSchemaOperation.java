/*
 * Defines the handle schema for a person as one required, read-only user ID string mapped to the
 * standard person ID.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class RrcDefinePersonHandleSchemaOperation extends DefinePersonHandleSchemaOperation {

	public static final Field<String> USER_ID = Fields.newStringField().mapsTo(PersonFields.ID).readOnly()
			.required().create();

}
