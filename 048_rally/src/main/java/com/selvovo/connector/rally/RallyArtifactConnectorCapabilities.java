/*
 * Declares the connector-wide capabilities: the fixed set of person fields that a person search
 * may match on, and that authentication and validation are reported as separate steps.
 */
package com.selvovo.connector.rally;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.rally.schema.RallyPersonSchema;

import java.util.Set;

/**
 * Defines capabilities for Rally artifact connectors.
 */
public class RallyArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

    @Override
    protected Set<Field<?>> getSupportedPersonSearchFields() {
        // The set is immutable and closed, so any person field left out of this list is treated as
        // unsupported for search.
        return ImmutableSet.of(RallyPersonSchema.ID, RallyPersonSchema.DISPLAY_NAME,
                RallyPersonSchema.EMAIL_ADDRESS, RallyPersonSchema.FIRST_NAME, RallyPersonSchema.LAST_NAME,
                RallyPersonSchema.USERNAME, RallyPersonSchema.NETWORK_ID);
    }

    @Override
    protected boolean supportsDistinctAuthenticationAndValidation() {
        return true;
    }
}
