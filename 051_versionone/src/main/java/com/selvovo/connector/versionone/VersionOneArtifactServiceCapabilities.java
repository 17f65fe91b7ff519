/*
 * Reports the artifact service's feature flags: no sub-second revision resolution and no
 * stale-artifact detection for any schema scope, but search results in modification order for
 * every scope and search type.
 */
package com.selvovo.connector.versionone;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;

public class VersionOneArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

	@Override
	protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	@Override
	protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	@Override
	protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
		return true;
	}

}
