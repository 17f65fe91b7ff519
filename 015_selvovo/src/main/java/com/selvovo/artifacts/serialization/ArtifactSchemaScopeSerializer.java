/*
 * JSON serializer for ArtifactSchemaScope on the entity base with default Gson settings, created
 * only through instance() because the constructor is private.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.NoExtend;

@NoExtend
public class ArtifactSchemaScopeSerializer extends AbstractEntitySerializer<ArtifactSchemaScope> {

    public static ArtifactSchemaScopeSerializer instance() {
        return new ArtifactSchemaScopeSerializer();
    }

    private ArtifactSchemaScopeSerializer() {
        super(ArtifactSchemaScope.class);
    }
}
