/*
 * Defines the fields needed to create a web link: only the location field, whatever the scope or
 * link field.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.types.WebLink;

import java.util.List;

public class PolarionWebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {
    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<WebLink>> field) {
        // Scope and field are ignored, so every hyperlink role gets the same one-field schema.
        return ImmutableList.of(PolarionFields.LOCATION);
    }
}
