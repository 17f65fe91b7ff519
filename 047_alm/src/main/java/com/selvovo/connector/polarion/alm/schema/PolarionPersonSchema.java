/*
 * Declares the full person schema. Every field is read-only. ID, display name, username and URI
 * are required, while email and description may be absent. URI and description map to Polarion
 * field templates instead of PersonFields.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;

public class PolarionPersonSchema extends DefinePersonSchemaOperation {

    public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID).readOnly().required()
            .create();

    public static final Field<String> DISPLAY_NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
            .readOnly().required().create();

    public static final Field<String> USERNAME = Fields.newStringField().mapsTo(PersonFields.USERNAME).readOnly()
            .required().create();
    /**
     * Person URI has no matching PersonFields entry, so it maps to a Polarion template.
     */
    public static final Field<String> URI = Fields.newStringField().mapsTo(PolarionFieldTemplates.PERSON_URI)
            .readOnly().required().create();
    /**
     * Email is the only PersonFields mapping here left optional.
     */
    public static final Field<String> EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL).readOnly().create();
    public static final Field<String> DESCRIPTION = Fields.newStringField()
            .mapsTo(PolarionFieldTemplates.PERSON_DESCRIPTION).readOnly().create();
}
