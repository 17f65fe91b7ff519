/*
 * Tells the artifact framework which person fields can be searched and that authentication and
 * validation are separate steps for this connector.
 */
package com.selvovo.connector.ibm.rtc;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.ibm.rtc.schema.RtcPersonSchema;

import java.util.Set;

public class RtcArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

	@Override
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		// Five RtcPersonSchema fields are returned in a Guava ImmutableSet, so callers cannot add
		// to or remove from it.
		return ImmutableSet.of(RtcPersonSchema.USER_ITEM_ID, RtcPersonSchema.USER_ID, RtcPersonSchema.USER_NAME,
				RtcPersonSchema.USER_DISPLAY_NAME, RtcPersonSchema.USER_EMAIL);
	}

	@Override
	protected boolean supportsDistinctAuthenticationAndValidation() {
		return true;
	}
}
