/*
 * Defines the person schema as four required, read-only string fields mapped to standard person
 * fields. Each field records, under QUERY_FIELD, the name of the query attribute its value is tied
 * to.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class RrcDefinePersonSchemaOperation extends DefinePersonSchemaOperation {
	/**
	 * Property key under which each field below stores its attribute name as a string.
	 */
	public static final FieldPropertyKey<String> QUERY_FIELD = FieldPropertyKey.stringProperty("queryField");
	public static final Field<String> USER_ID = Fields.newStringField().property(QUERY_FIELD, "userId")
			.mapsTo(PersonFields.ID).readOnly().required().create();

	/**
	 * Uses the same "userId" attribute as USER_ID, so ID and username are both tied to one
	 * attribute.
	 */
	public static final Field<String> USER_NAME = Fields.newStringField().property(QUERY_FIELD, "userId")
			.mapsTo(PersonFields.USERNAME).readOnly().required().create();

	public static final Field<String> USER_DISPLAY_NAME = Fields.newStringField().property(QUERY_FIELD, "name")
			.mapsTo(PersonFields.DISPLAY_NAME).readOnly().required().create();

	public static final Field<String> USER_EMAIL = Fields.newStringField().property(QUERY_FIELD, "emailaddress")
			.mapsTo(PersonFields.EMAIL).readOnly().required().create();

}
