/*
 * Defines the minimal person handle schema: a required, read-only numeric ID mapped to the Rally
 * person ID template, plus an optional, read-only display name.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class RallyPersonHandleSchema extends DefinePersonHandleSchemaOperation {

    public static final Field<Long> ID = Fields.newLongField().mapsTo(RallyFieldTemplates.PERSON_ID).required()
            .readOnly().create();

    public static final Field<String> DISPLAY_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
            .readOnly().create();

}
