/*
 * Defines the full VersionOne person schema, with read-only ID, display name, username and email
 * mapped to the generic person fields. Every field rejects the characters '|' and ','. The
 * username field also carries a boolean property that marks it as the human-readable id.
 */
package com.selvovo.connector.versionone.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class VersionOnePersonSchema extends DefinePersonSchemaOperation {

	/**
	 * Only USERNAME sets this key to true, which marks that field as the human-readable identifier
	 * of a person.
	 */
	public static final FieldPropertyKey<Boolean> FIELD_PROPERTY_IS_USERNAME = FieldPropertyKey.booleanProperty("com.selvovo.humanReadableId");

	/**
	 * The same "|," illegal characters are set on all four person fields, so values containing
	 * either character are rejected.
	 */
	public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID).illegalCharacters("|,")
			.identity("ID").required().readOnly().create();

	public static final Field<String> NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME).label("Name")
			.illegalCharacters("|,").identity("Name").readOnly().create();

	public static final Field<String> USERNAME = Fields.newStringField().label("Username").mapsTo(PersonFields.USERNAME)
			.illegalCharacters("|,").identity("Username").readOnly()
			.property(FIELD_PROPERTY_IS_USERNAME, true).create();

	public static final Field<String> EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL).illegalCharacters("|,")
			.label("Email").identity("Email").readOnly().create();

}
