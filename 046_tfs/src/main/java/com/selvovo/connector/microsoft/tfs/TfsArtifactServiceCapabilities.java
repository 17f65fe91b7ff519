/*
 * Answers capability questions for each artifact type in the TFS service by combining the type id
 * read from the schema scope with server features looked up through the injected repository state
 * provider. Test runs and test results are left out of modification-ordered search and workflow
 * retrieval, and test results cannot be deleted. Change detection for link fields is switched off
 * except on test results and test suites. Every type check compares the scope's TYPE attribute id
 * with a test item type id.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ChangeDetectionSupport;
import com.selvovo.artifacts.spi.DefineArtifactServiceCapabilitiesOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.search.TfsListArtifactSearchTypesOperation;

import javax.inject.Inject;

public class TfsArtifactServiceCapabilities extends DefineArtifactServiceCapabilitiesOperation {

	/**
	 * Injected before use; each server-dependent check passes it to TfsServerCapabilities so the
	 * answer follows the connected server's state.
	 */
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected boolean supportsStaleArtifactDetection(ArtifactSchemaScope artifactSchemaScope) {
		return TfsServerCapabilities.supportsCreateAndUpdateArtifactOverRest(repositoryStateProvider);
	}

	@Override
	protected boolean supportsSearchResultsInModificationOrder(ArtifactSchemaScope schemaScope, SearchType searchType) {
		// Favorite queries never give modification order, whatever the artifact type, so this test
		// comes before the type checks.
		if (searchType.equals(TfsListArtifactSearchTypesOperation.FAVORITE_QUERIES)) {
			return false;
		}
		return !isTestResult(schemaScope) && !isTestRun(schemaScope); 
	}

	@Override
	protected boolean supportsArtifactWorkflowRetrieval(ArtifactSchemaScope artifactSchemaScope) {
		
		// Test runs and results are refused before the server is asked, so only other types depend
		// on server support.
		if (isTestRun(artifactSchemaScope) || isTestResult(artifactSchemaScope)) {
			return false;
		}
		
		return TfsServerCapabilities.supportsArtifactWorkflowRetrieval(repositoryStateProvider);
	}

	@Override
	protected void collectChangeDetectionSupport(ArtifactSchemaScope artifactSchemaScope,
			ChangeDetectionSupport support) {
		
		// link fields of test results and test suites keep change detection
		if (!isTestResult(artifactSchemaScope) &&
				!isTestSuite(artifactSchemaScope)) {
			support.cannotDetectChangesForFieldsOfType(ArtifactLink.class);
			support.cannotDetectChangesForFieldsOfComponentType(ArtifactLink.class);
		}
		// Applied outside the branch, so the test suites template field loses change detection for
		// every type, including test suites and results.
		support.cannotDetectChangesForFieldWithFieldTemplate(TfsFieldTemplates.TEST_SUITES);
	}

	@Override
	protected boolean supportsDeleteArtifact(ArtifactSchemaScope artifactSchemaScope) {
		return !isTestResult(artifactSchemaScope);
	}

	@Override
	protected boolean supportsArtifactSchema(ArtifactSchemaScope artifactSchemaScope) {
		return TfsServerCapabilities.supportsRestWorkItemSchemas(repositoryStateProvider);
	}
	
	private boolean isTestResult(ArtifactSchemaScope artifactSchemaScope) {
		return getTypeId(artifactSchemaScope).equals(TfsTestItemType.TEST_RESULT.getId());
	}

	private boolean isTestRun(ArtifactSchemaScope artifactSchemaScope) {
		return getTypeId(artifactSchemaScope).equals(TfsTestItemType.TEST_RUN.getId());
	}

	private boolean isTestSuite(ArtifactSchemaScope artifactSchemaScope) {
		return getTypeId(artifactSchemaScope).equals(TfsTestItemType.TEST_SUITE.getId());
	}

	/**
	 * The three type checks call equals on this id, so they rely on it being non-null.
	 */
	private String getTypeId(ArtifactSchemaScope artifactSchemaScope) {
		return artifactSchemaScope.getAttributeChecked(ArtifactFields.TYPE).getId();
	}

}
