/*
 * Declares connector-level capabilities: authentication and validation are distinct steps, and
 * people are searchable by four person-schema fields.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefinePersonSchemaOperation;

import java.util.Set;

public class RrcArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

    @Override
    protected boolean supportsDistinctAuthenticationAndValidation() {
        return true;
    }

    @Override
    protected Set<Field<?>> getSupportedPersonSearchFields() {
        // Person search supports only these user ID, name, display name and email fields.
        return ImmutableSet.of(RrcDefinePersonSchemaOperation.USER_ID, RrcDefinePersonSchemaOperation.USER_NAME,
                RrcDefinePersonSchemaOperation.USER_DISPLAY_NAME, RrcDefinePersonSchemaOperation.USER_EMAIL);
    }

}
