package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Defines the schema scope for CA PPM objects; the scope is given by the object type field.
 */
public class CaPpmArtifactSchemaScopeOperation extends DefineArtifactSchemaScopeOperation {

    /**
     * This type field is writable, unlike the read-only one in the handle schema.
     */
    public static final Field<ValueWithLabel> TYPE = CaPpmArtifactFields.artifactTypeBuilder().create();

}
