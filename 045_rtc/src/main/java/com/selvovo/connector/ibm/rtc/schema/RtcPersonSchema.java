/*
 * Defines the person (user) record schema that the connector exposes, as a set of constant field
 * definitions built fluently. Every field is read-only, so people can be read but not edited
 * through it. Four fields map onto the framework's standard person fields, and the rest are
 * connector-specific fields with their own identity and label.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class RtcPersonSchema extends DefinePersonSchemaOperation {

	/**
	 * Marked volatile, like the state ID below, unlike every other field here.
	 */
	public static final Field<String> USER_ITEM_ID = Fields.newStringField().identity("person-item-id").label("Item ID")
			.readOnly().required().volatility(Volatility.VOLATILE).create();

	public static final Field<String> USER_STATE_ID = Fields.newStringField().identity("person-state-id")
			.label("State ID").readOnly().required().volatility(Volatility.VOLATILE).create();

	public static final Field<String> USER_ID = Fields.newStringField().mapsTo(PersonFields.ID).readOnly().required()
			.create();

	public static final Field<String> USER_NAME = Fields.newStringField().mapsTo(PersonFields.USERNAME).readOnly()
			.required().create();

	public static final Field<String> USER_DISPLAY_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
			.readOnly().required().create();

	/**
	 * The only field not marked required, so a person may lack an email.
	 */
	public static final Field<String> USER_EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL).readOnly().create();

	public static final Field<Boolean> USER_ARCHIVED = Fields.newBooleanField().identity("person-archived")
			.label("Archived").readOnly().required().create();

}
