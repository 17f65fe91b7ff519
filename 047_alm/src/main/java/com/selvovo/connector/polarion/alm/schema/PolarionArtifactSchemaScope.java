/*
 * Declares the two required fields that scope a work item schema: a project and a work item type.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

public class PolarionArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

    public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.PROJECT).identity("$project").required().create();
    /**
     * Depends on PROJECT, so the available type values are tied to whichever project is chosen
     * first.
     */
    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE).label("Work Item Type").required()
            .dependsOn(PolarionArtifactSchemaScope.PROJECT).create();

}
