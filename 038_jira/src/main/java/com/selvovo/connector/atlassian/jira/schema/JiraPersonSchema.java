/*
 * Defines the person fields the connector exposes, all read-only: four strings mapped to standard
 * PersonFields entries plus an active flag.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

/**
 * Definition of jira person fields.
 */
public class JiraPersonSchema extends DefinePersonSchemaOperation {

	public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID).label("Id").readOnly()
			.create();
	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(PersonFields.USERNAME).readOnly()
			.create();
	public static final Field<String> EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL).readOnly().create();
	public static final Field<String> DISPLAY_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
			.readOnly().create();
	/**
	 * The active flag gets its own identity instead of mapping to a PersonFields entry, and uses a
	 * question as its label.
	 */
	public static final Field<Boolean> ACTIVE = Fields.newBooleanField().identity("active").label("Is active?")
			.readOnly().create();

}
