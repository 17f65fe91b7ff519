/*
 * Full person schema for ALM, all read-only: id, display name, email and username, scoped by
 * domain and project. The id is flagged as the human-readable identifier through a custom boolean
 * field property.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

public class HpAlmPersonSchema extends DefinePersonSchemaOperation {

    /**
     * Despite the constant's name, the property key set is "com.selvovo.humanReadableId".
     */
    private static final FieldPropertyKey<Boolean> FIELD_PROPERTY_IS_USERNAME = FieldPropertyKey
            .booleanProperty("com.selvovo.humanReadableId");

    /**
     * The only field carrying the human-readable-id property, set to true.
     */
    public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID)
            .identity("id").property(FIELD_PROPERTY_IS_USERNAME, true).required().readOnly().create();

    /**
     * Optional, unlike ID and USER_NAME.
     */
    public static final Field<String> NAME = Fields.newStringField().mapsTo(PersonFields.DISPLAY_NAME)
            .identity("name").readOnly().create();

    /**
     * Required; PROJECT below depends on it.
     */
    public static final Field<ValueWithLabel> DOMAIN = Fields.newValueWithLabelField().mapsTo(HpAlmFieldTemplates.DOMAIN)
            .required().readOnly().create();

    /**
     * Required, and its values are resolved within the chosen DOMAIN.
     */
    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
            .required().readOnly()
            .dependsOn(DOMAIN)
            .create();

    //
    // Email
    //
    public static final Field<String> EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL)
            .identity("email").readOnly().create();

    /**
     * Required, and mapped to the standard username field.
     */
    public static final Field<String> USER_NAME = Fields.newStringField().mapsTo(PersonFields.USERNAME)
            .required().identity("username").readOnly().create();

}
