/*
 * Declares the database and type fields for the schema scope of older URL patterns that include
 * the database name. Unlike the handle's versions of these fields, neither one is read-only, and
 * TYPE depends on the DB declared here.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Artifact schema scope for older url patterns that include the database name.
 */
public class ClearQuestLegacyArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

    /**
     * Built from ClearQuestFields.INTERNAL_FIELD_PREFIX, so its identity is "$database", the same
     * as the template in ClearQuestLegacyArtifactHandle. It must be declared before DB.
     */
    private static final FieldTemplate<ValueWithLabel> DB_FIELD_TEMPLATE = FieldTemplate.newFieldTemplate(
            ClearQuestFields.INTERNAL_FIELD_PREFIX + "database", "Database");

    /**
     * Specifies the database of an artifact
     */
    public static final Field<ValueWithLabel> DB = Fields.newValueWithLabelField().mapsTo(DB_FIELD_TEMPLATE).required()
            .create();

    /**
     * Record type, such as "TestLines"
     */
    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE).identity("$" + ArtifactFields.TYPE.getIdentity())
            .dependsOn(DB).required().create();
}
