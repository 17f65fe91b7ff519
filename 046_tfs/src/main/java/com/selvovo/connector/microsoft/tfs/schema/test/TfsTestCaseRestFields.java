/*
 * Supplies schema fields for test case artifacts as a TfsTestItemSchemaHandler. Creation offers no
 * fields, and the artifact schema holds a single multi-container link to test suites only when the
 * server reports test management 6 support; otherwise it is empty.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.ContainerLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;

public class TfsTestCaseRestFields extends TfsTestItemSchemaHandler {

	/**
	 * Held for the capability check in getArtifactSchemaFields; the client, repository and scope
	 * go to the superclass.
	 */
	private final RepositoryStateProvider repositoryStateProvider;

	public TfsTestCaseRestFields(RestClient client, ArtifactRepository repository, ArtifactSchemaScope scope, RepositoryStateProvider repositoryStateProvider) {
		super(client, repository, scope);
		this.repositoryStateProvider = repositoryStateProvider;  
	}

	@Override
	public List<Field<?>> getArtifactCreationSchemaFields() {
		// No creation fields for test cases
		return ImmutableList.<Field<?>> of();
	}

	@Override
	public List<Field<?>> getArtifactSchemaFields() {
		// The capability decides the schema: without it, test cases expose no fields at all rather
		// than a suite link.
		if (TfsServerCapabilities.supportsTestManagement6(repositoryStateProvider)){
		    return ImmutableList.<Field<?>> of(newTestSuiteBuilder().create());
		}
		return ImmutableList.<Field<?>>of();
	}

	/**
	 * Returns the builder unfinished so the caller calls create(); the target type comes from the
	 * inherited getTargetAttributeValueFor, and, unlike the containment schema, no dependsOn is
	 * set.
	 */
	private ContainerLinkCollectionFieldBuilder newTestSuiteBuilder() {
		return Fields.newMultiContainerLinkField().mapsTo(TfsFieldTemplates.TEST_SUITES)
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, getTargetAttributeValueFor(TfsTestItemType.TEST_SUITE))
				.flatHierarchy();
	}
}
