package com.selvovo.connector.ca.ppm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class CaPpmArtifactHandleSchemaOperation extends DefineArtifactHandleSchemaOperation {

    /**
     * This is the same type field as in the scope schema, but read-only. Both fields are created
     * once, at class load.
     */
    public static final Field<ValueWithLabel> TYPE = CaPpmArtifactFields.artifactTypeBuilder().readOnly().create();
    /**
     * The "internalid" per the NSQL API; a unique ID that can be used to fetch the object.
     */
    public static final Field<Long> ID = CaPpmArtifactFields.internalIdBuilder().create();

}
