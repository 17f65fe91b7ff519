/*
 * Describes a full Rally person as read-only fields, most mapped to shared person fields. Only
 * USERNAME is tagged with FIELD_PROPERTY_IS_USERNAME, marking it as the human-readable identifier.
 * The ID shares the handle schema's template but is not required here.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class RallyPersonSchema extends DefinePersonSchemaOperation {

    /**
     * FieldPropertyKey used to indicate whether the field is a User ID Field.
     */
    public static final FieldPropertyKey<Boolean> FIELD_PROPERTY_IS_USERNAME = FieldPropertyKey
            .booleanProperty("com.selvovo.humanReadableId");

    public static final Field<Long> ID = Fields.newLongField().mapsTo(RallyFieldTemplates.PERSON_ID).readOnly()
            .create();

    public static final Field<String> FIRST_NAME = Fields.newStringField().mapsTo(PersonFields.FIRST_NAME).readOnly()
            .create();

    public static final Field<String> LAST_NAME = Fields.newStringField().mapsTo(PersonFields.LAST_NAME).readOnly()
            .create();

    public static final Field<String> EMAIL_ADDRESS = Fields.newStringField().mapsTo(PersonFields.EMAIL).readOnly()
            .create();

    public static final Field<String> DISPLAY_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
            .readOnly().create();

    /**
     * The property value is Boolean.TRUE, and no other field in this class sets this key.
     */
    public static final Field<String> USERNAME = Fields.newStringField().mapsTo(PersonFields.USERNAME).readOnly()
            .property(FIELD_PROPERTY_IS_USERNAME, Boolean.TRUE).create();

    /**
     * Has no mapsTo, unlike the fields above, so its label and identity are set directly.
     */
    public static final Field<String> NETWORK_ID = Fields.newStringField()
            .label("Network ID") //
            .identity("person-network-id")//
            .readOnly().create();

}
