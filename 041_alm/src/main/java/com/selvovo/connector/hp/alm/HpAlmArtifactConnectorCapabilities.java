/*
 * Declares connector-wide capabilities. Authentication can run separately from repository
 * validation. Person searches may be keyed only by the ALM person ID or the user name.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;

import java.util.Set;

public class HpAlmArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

	@Override
	protected boolean supportsDistinctAuthenticationAndValidation() {
		return true;
	}

	@Override
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		return ImmutableSet.of(HpAlmPersonSchema.ID, HpAlmPersonSchema.USER_NAME);
	}

}
