/*
 * Declares which person fields the connector can search on, by overriding one hook of the
 * capabilities operation base class with a fixed set.
 */
package com.selvovo.connector.ca.ppm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.util.Set;

public class CaPpmArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

	/**
	 * The returned set is immutable and holds eight fields, all taken from the person schema.
	 */
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		return ImmutableSet.<Field<?>> of(CaPpmPersonSchema.INTERNAL_ID, CaPpmPersonSchema.USER_ID,
				CaPpmPersonSchema.EMAIL, CaPpmPersonSchema.UNIQUE_NAME, CaPpmPersonSchema.FULL_NAME,
				CaPpmPersonSchema.USER_NAME, CaPpmPersonSchema.FIRST_NAME, CaPpmPersonSchema.LAST_NAME);
	}

}
