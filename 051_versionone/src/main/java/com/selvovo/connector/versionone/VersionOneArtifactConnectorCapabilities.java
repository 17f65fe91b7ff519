/*
 * Declares which person fields may be used in person searches, namely ID, name, username and
 * email, returned as an immutable set through the overridden capabilities hook.
 */
package com.selvovo.connector.versionone;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.versionone.schema.VersionOnePersonSchema;

import java.util.Set;

public class VersionOneArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

	@Override
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		return ImmutableSet.<Field<?>> of(VersionOnePersonSchema.ID, VersionOnePersonSchema.NAME,
				VersionOnePersonSchema.USERNAME, VersionOnePersonSchema.EMAIL);
	}

}
