/*
 * Defines the containment schema for test cases when the test-case containment predicate holds.
 * For the requested scope it looks up the map from test item category to artifact type name, then
 * returns the shared collection and project scope fields followed by one multi-container link
 * field that points at test suites.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.containment.DefineContainmentSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestCaseContainmentPredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(TfsTestCaseContainmentPredicate.class)
public class TfsTestCaseContainmentSchema extends DefineContainmentSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
		Map<String, String> categoriesToTypes = TfsTestItemType.getCategoryToArtifactTypeNameMap(client, repository,
				artifactSchemaScope);
		return Lists.newArrayList(TfsArtifactSchemaScope.COLLECTION, TfsArtifactSchemaScope.PROJECT,
				suitesContainerField(categoriesToTypes));
	}

	private Field<List<ContainerLink>> suitesContainerField(Map<String, String> categoriesToTypes) {
		// The suite type name comes from the per-scope map, so the allowed link target follows
		// whatever type name the server reports for the test suite category.
		String suiteTargetAttribute = categoriesToTypes.get(TfsTestItemType.TEST_SUITE.getId());
		// Builds a flat-hierarchy multi-link field to suites, tagged as a test item API field and
		// declared as depending on the project scope field.
		return Fields.newMultiContainerLinkField().mapsTo(TfsFieldTemplates.TEST_SUITES)
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, suiteTargetAttribute)
				.dependsOn(TfsArtifactSchemaScope.PROJECT).flatHierarchy()
				.create();
	}
}
