/*
 * Reports, for each artifact schema scope, which artifact service features the connector offers.
 * Sub-second revision resolution and stale artifact detection are never offered. Create, update,
 * delete, query-language search and modification-ordered search all use the same
 * HpAlmIsNotReleaseOrCycle check, so they are enabled or disabled together for a scope. Test step
 * creation also depends on the repository's ALM version, read through the injected state provider.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ChangeDetectionSupport;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;

import javax.inject.Inject;

public class HpAlmArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

	/**
	 * Used only by supportsCreateTestSteps, to look up the repository's HpAlmVersion.
	 */
	@Inject
	private RepositoryStateProvider stateProvider;

	@Override
	protected boolean supportsSubSecondRevisionResolution(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	@Override
	protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
		return false;
	}

	@Override
	protected void collectChangeDetectionSupport(ArtifactSchemaScope artifactSchemaScope,
			ChangeDetectionSupport support) {
		// Link fields are excluded for every type. The type id then adds one more exclusion: test
		// step results for "run", container links for "test", and nothing for other types. Ids
		// match case-sensitively, so "Run" falls to the no-extra branch.
		support.cannotDetectChangesForFieldsOfComponentType(ArtifactLink.class);
		String type = artifactSchemaScope.getAttributeChecked(ArtifactFields.TYPE).getId();
		if ("run".equals(type)) {
			support.cannotDetectChangesForFieldWithFieldTemplate(TestManagementFields.TEST_STEP_RESULTS);
		} else if ("test".equals(type)) {
			support.cannotDetectChangesForFieldsOfComponentType(ContainerLink.class);
		}
	}

	@Override
	protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
		return new HpAlmIsNotReleaseOrCycle().isSatisfied(schemaScope);
	}

	@Override
	protected boolean supportsCreateArtifact(ArtifactSchemaScope artifactSchemaScope) {
		return new HpAlmIsNotReleaseOrCycle().isSatisfied(artifactSchemaScope);
	}

	@Override
	protected boolean supportsUpdateArtifact(ArtifactSchemaScope artifactSchemaScope) {
		return new HpAlmIsNotReleaseOrCycle().isSatisfied(artifactSchemaScope);
	}

	@Override
	protected boolean supportsDeleteArtifact(ArtifactSchemaScope artifactSchemaScope) {
		return new HpAlmIsNotReleaseOrCycle().isSatisfied(artifactSchemaScope);
	}

	/**
	 * ALM Search API not implemented for release and cycle.
	 */
	@Override
	protected boolean supportsQueryLanguageSearch(ArtifactSchemaScope artifactSchemaScope) {
		return new HpAlmIsNotReleaseOrCycle().isSatisfied(artifactSchemaScope);
	}

	@Override
	protected boolean supportsCreateTestSteps(ArtifactSchemaScope artifactSchemaScope) {
		String type = artifactSchemaScope.getAttributeChecked(ArtifactFields.TYPE).getId();
		// && binds tighter than ||, so this reads (test and design steps supported) or (run and
		// run steps supported). A run on a version without run steps, or any other type, yields
		// false.
		return "test".equals(type) && HpAlmVersion.get(stateProvider).supportsDesignSteps()
				|| "run".equals(type) && HpAlmVersion.get(stateProvider).supportsRunSteps();
	}

}
