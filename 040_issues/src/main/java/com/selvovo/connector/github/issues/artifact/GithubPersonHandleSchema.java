/*
 * Declares the person handle schema with a single login string field, required and read-only,
 * whose value maps to the person ID.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class GithubPersonHandleSchema extends DefinePersonHandleSchemaOperation {

	public static final Field<String> LOGIN = Fields.newStringField().mapsTo(PersonFields.ID).required().readOnly()
			.create();

}
