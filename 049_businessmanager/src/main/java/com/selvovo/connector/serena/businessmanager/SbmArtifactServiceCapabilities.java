/*
 * Reports which artifact service features the connector offers, with the same answer for every
 * schema scope: no sub-second revision resolution, no stale artifact detection, search results in
 * modification order, and no change detection on sub-relational fields.
 */
package com.selvovo.connector.serena.businessmanager;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.ChangeDetectionSupport;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;

public class SbmArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {
	@Override
	protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	@Override
	protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	/**
	 * Scope and search type are ignored, so this answer is true for every search.
	 */
	@Override
	protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope,
			SearchType searchType) {
		return true;
	}

	@Override
	protected void collectChangeDetectionSupport(ArtifactSchemaScope artifactSchemaScope,
			ChangeDetectionSupport support) {
		// changes to sub-relational fields cannot be detected
		support.cannotDetectChangesForFieldWithFieldPropertyValue(SbmConstants.PROPERTY_IS_SUB_RELATIONAL, true);
	}
}
