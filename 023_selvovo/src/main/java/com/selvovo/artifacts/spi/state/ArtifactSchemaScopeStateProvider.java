/*
 * Abstract source of schema-scope state: one lookup takes no scope, the other takes an explicit
 * schema scope.
 */
package com.selvovo.artifacts.spi.state;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.NoExtend;

@NoExtend
public abstract class ArtifactSchemaScopeStateProvider {

    public abstract ArtifactSchemaScopeState get();

    public abstract ArtifactSchemaScopeState get(ArtifactSchemaScope schemaScope);

}
