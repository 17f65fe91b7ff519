/*
 * Declares the handle schema: an artifact is identified by its ID field followed by its type
 * field.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;

import java.util.List;

public class VersionOneArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

    @Override
    protected List<Field<?>> defineSchema() {

        return ImmutableList.<Field<?>> of(VersionOneFields.ID, VersionOneFields.TYPE);
    }

}
