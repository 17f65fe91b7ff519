/*
 * Declares which person fields a person search can filter on: ID, display name, email, username
 * and phone number, all taken from the person schema and returned as an immutable set.
 */
package com.selvovo.connector.serena.businessmanager;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.serena.businessmanager.schema.SbmPersonSchema;

import java.util.Set;

public class SbmArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

	@Override
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		return ImmutableSet.of(SbmPersonSchema.ID, SbmPersonSchema.DISPLAY_NAME, SbmPersonSchema.EMAIL,
				SbmPersonSchema.USERNAME, SbmPersonSchema.PHONE_NUMBER);
	}
}
