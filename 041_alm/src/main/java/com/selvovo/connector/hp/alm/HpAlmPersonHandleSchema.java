/*
 * Person handle schema for ALM: a read-only string id plus the domain and project that scope a
 * person.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.artifact.DefinePersonHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

public class HpAlmPersonHandleSchema extends DefinePersonHandleSchemaOperation {

    /**
     * Required, read-only, and identified as "id".
     */
    public static final Field<String> ID = Fields.newStringField().mapsTo(PersonFields.ID)
            .identity("id").required().readOnly().create();

    /**
     * Required and read-only; PROJECT depends on it.
     */
    public static final Field<ValueWithLabel> DOMAIN = Fields.newValueWithLabelField().mapsTo(HpAlmFieldTemplates.DOMAIN)
            .required().readOnly().create();

    /**
     * The dependency on DOMAIN means a project's values are resolved within its chosen domain.
     */
    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
            .required().readOnly()
            .dependsOn(DOMAIN)
            .create();

}
