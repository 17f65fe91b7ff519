/*
 * Declares the person schema: login is required and maps to the person ID, while name, email and
 * username are read-only fields mapped to display name, email and username.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class GithubPersonSchema extends DefinePersonSchemaOperation {

	// the login attribute populates the person ID
	public static final Field<String> LOGIN = Fields.newStringField().mapsTo(PersonFields.ID).required().readOnly()
			.create();
	/**
	 * Unlike LOGIN this is not required; when a user has no name, GithubRetrievePersonOperation
	 * fills the display name from the login instead.
	 */
	public static final Field<String> NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME).readOnly()
			.create();
	public static final Field<String> EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL).readOnly().create();
	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(PersonFields.USERNAME).readOnly()
			.create();
}
