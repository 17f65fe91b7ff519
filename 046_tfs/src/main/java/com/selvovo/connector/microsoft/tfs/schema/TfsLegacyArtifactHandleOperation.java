/*
 * Defines the legacy handle schema as two static fields, built from TfsLegacyFieldTemplates rather
 * than TfsFieldTemplates and created once when the class loads.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * TfsLegacyArtifactHandleOperation - Identifies a fully qualified work item by its collection and id.
 * 
 */
public class TfsLegacyArtifactHandleOperation extends DefineArtifactHandleSchemaOperation {

    /**
     * Both handle fields are required and read-only, so every handle carries a collection and an
     * id that callers cannot overwrite.
     */
    public static final Field<ValueWithLabel> COLLECTION = Fields.newValueWithLabelField().mapsTo(
            TfsLegacyFieldTemplates.COLLECTION).required().readOnly().create();

    public static final Field<Long> ID = Fields.newLongField().mapsTo(TfsLegacyFieldTemplates.ID).required().readOnly()
            .create();
}
