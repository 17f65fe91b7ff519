/*
 * Holds the scope state key under which the workspace time zone string is stored.
 */
package com.selvovo.connector.rally.repository;

import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateKey;

public class RallyStateKeys {

    public static final ArtifactSchemaScopeStateKey<String> TIME_ZONE = ArtifactSchemaScopeStateKey.createKey(
            "TIME_ZONE", String.class);

    private RallyStateKeys() {}
}
