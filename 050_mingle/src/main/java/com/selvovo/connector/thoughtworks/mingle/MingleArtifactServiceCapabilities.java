/*
 * Tells the framework that this connector supports neither stale-artifact detection nor search
 * results in modification order, for every schema scope and search type.
 */
package com.selvovo.connector.thoughtworks.mingle;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;

public class MingleArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

	@Override
	protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	@Override
	protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope,
			SearchType searchType) {
		return false;
	}

}
