/*
 * Declares the three fields that identify a Rally artifact handle: numeric object ID, workspace
 * and type. All are required and read-only, so a handle can't be formed without them and callers
 * can't change them.
 */
package com.selvovo.connector.rally.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

public class RallyArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

    /**
     * The id from artifact / ObjectID
     */
    public static final Field<Long> OBJECT_ID = Fields.newLongField().mapsTo(RallyFieldTemplates.OBJECT_ID)
            .identity(RallyFieldTemplates.OBJECT_ID.getIdentity()).required().readOnly().minValue(0L).create();

    public static final Field<ValueWithLabel> WORKSPACE = Fields.newValueWithLabelField()
            .mapsTo(RallyFieldTemplates.WORKSPACE).identity(RallyFieldTemplates.WORKSPACE.getIdentity()).required()
            .readOnly().create();

    /**
     * Identity is the literal "Type". dependsOn(WORKSPACE) ties its values to the chosen
     * workspace. WORKSPACE is declared above because static fields initialise in order and it
     * would still be null here otherwise.
     */
    public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField().mapsTo(ArtifactFields.TYPE)
            .dependsOn(WORKSPACE).identity("Type").required().readOnly().create();

}
