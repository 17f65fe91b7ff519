/*
 * Names the two fields that form a Rally schema scope, workspace and type, in that order. The
 * creation schema reads its type filter from a scope built on these.
 */
package com.selvovo.connector.rally.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;

import java.util.List;

public class RallyArtifactSchemaScope extends DefineArtifactSchemaScopeOperation {

    @Override
    protected List<Field<?>> defineScope() {
        return ImmutableList.<Field<?>> of(RallyFields.WORKSPACE, RallyFields.TYPE);
    }
}
