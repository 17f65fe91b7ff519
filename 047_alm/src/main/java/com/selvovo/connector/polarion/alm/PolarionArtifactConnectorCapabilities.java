/*
 * Declares which person fields the connector reports as searchable, by overriding a single hook of
 * the base capabilities operation.
 */
package com.selvovo.connector.polarion.alm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.polarion.alm.schema.PolarionPersonSchema;

import java.util.Set;

public class PolarionArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

	@Override
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		// Returns a fixed, immutable set of six PolarionPersonSchema fields, so a caller that
		// tries to add to it gets an UnsupportedOperationException.
		return ImmutableSet.<Field<?>> of(PolarionPersonSchema.ID, PolarionPersonSchema.USERNAME,
				PolarionPersonSchema.DISPLAY_NAME, PolarionPersonSchema.URI, PolarionPersonSchema.EMAIL,
				PolarionPersonSchema.DESCRIPTION);
	}
}
