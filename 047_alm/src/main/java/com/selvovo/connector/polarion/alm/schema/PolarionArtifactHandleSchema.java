/*
 * Names the fields that identify a work item handle (project, handle id and type), reusing the
 * PolarionFields constants so the handle and artifact schemas share the same Field objects.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.types.ValueWithLabel;

public class PolarionArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

    public static final Field<ValueWithLabel> PROJECT = PolarionFields.PROJECT;
    public static final Field<String> HANDLE_ID = PolarionFields.HANDLE_ID;
    public static final Field<ValueWithLabel> TYPE = PolarionFields.TYPE;

}
