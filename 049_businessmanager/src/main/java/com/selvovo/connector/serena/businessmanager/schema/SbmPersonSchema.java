/*
 * Holds the person fields as public constants, from which SbmPersonHandleSchema picks ID and
 * DISPLAY_NAME. Every field here is read-only, and only ID is required.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class SbmPersonSchema extends DefinePersonSchemaOperation {

    public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID).required().readOnly()
            .create();
    public static final Field<String> DISPLAY_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
            .readOnly().create();
    public static final Field<String> EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL).readOnly().create();
    /**
     * USERNAME is the only mapped field that sets its own label.
     */
    public static final Field<String> USERNAME = Fields.newStringField().mapsTo(PersonFields.USERNAME)
            .label("User Name").readOnly().create();
    /**
     * PHONE_NUMBER is the only field with no PersonFields mapping; it sets its own identity and
     * label instead.
     */
    public static final Field<String> PHONE_NUMBER = Fields.newStringField().identity("phoneNumber")
            .label("Phone Number").readOnly().create();
}
