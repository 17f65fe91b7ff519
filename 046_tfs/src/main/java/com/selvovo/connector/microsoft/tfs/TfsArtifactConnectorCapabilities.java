/*
 * Declares what the TFS connector supports: persons can be searched by four fields, and
 * authentication can be handled apart from validation.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchema;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class TfsArtifactConnectorCapabilities extends DefineArtifactConnectorCapabilitiesOperation {

	@Override
	protected Set<Field<?>> getSupportedPersonSearchFields() {
		// Builds a new set from the four person schema fields on each call.
		return Stream.<Field<?>> of(
				TfsPersonSchema.ACCOUNT_NAME,
				TfsPersonSchema.DISPLAY_NAME,
				TfsPersonSchema.TFS_DISPLAY_NAME,
				TfsPersonSchema.EMAIL
		).collect(Collectors.toSet());
	}

	@Override
	protected boolean supportsDistinctAuthenticationAndValidation() {
		return true;
	}
}
