/*
 * Declares what the connector as a whole can do. It reports that authentication and validation are
 * separate steps, and it names the four person fields that person searches may filter on.
 */
package com.selvovo.connector.github.issues;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.github.issues.artifact.GithubPersonSchema;

import java.util.Set;

public class GithubArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

    @Override
    protected boolean supportsDistinctAuthenticationAndValidation() {
        return true;
    }

    @Override
    protected Set<Field<?>> getSupportedPersonSearchFields() {
        return ImmutableSet.of(GithubPersonSchema.LOGIN, GithubPersonSchema.USERNAME, GithubPersonSchema.NAME,
                GithubPersonSchema.EMAIL);
    }
}
