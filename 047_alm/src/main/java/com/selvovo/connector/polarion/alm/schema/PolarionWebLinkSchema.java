/*
 * Defines the fields shown for an existing web link: only the location field, whatever the scope
 * or link field.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.types.WebLink;

import java.util.List;

public class PolarionWebLinkSchema extends DefineArtifactWebLinkSchemaOperation {


    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<List<WebLink>> field) {
        // The same single location field as the creation schema, for any role.
        return ImmutableList.of(PolarionFields.LOCATION);
    }
    
}
