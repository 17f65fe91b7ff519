/*
 * Declares the person handle schema: a required, read-only ID and a read-only display name that
 * may be absent.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class PolarionPersonHandleSchema extends DefinePersonHandleSchemaOperation {
    public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID).readOnly().required()
            .create();

    /**
     * Unlike the full person schema, the display name is not required here.
     */
    public static final Field<String> DISPLAY_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
            .readOnly().create();
}
