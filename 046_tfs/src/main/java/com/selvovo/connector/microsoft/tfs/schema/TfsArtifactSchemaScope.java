package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Schema for context in which TFS artifacts and the artifact creation schema are defined.
 * 
 */
public class TfsArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

    /**
     * Identifies the Team Foundation Server collection. 'Collection' is the technical term for a set of Team
     * Foundation projects.
     * 
     */
    public static final Field<ValueWithLabel> COLLECTION = TfsFieldBuilders.collection().create();

    /**
     * Identifies the TFS team project to work with.
     */
    public static final Field<ValueWithLabel> PROJECT = TfsFieldBuilders.project().dependsOn(COLLECTION).create();

    /**
     * The type of the artifact.
     */
    public static final Field<ValueWithLabel> TYPE = TfsFieldBuilders.type().dependsOn(PROJECT)
            .property(TfsFieldPropertyKeys.HAS_STABLE_ID, true).create();

}
