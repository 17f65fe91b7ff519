/*
 * Builds the containment field list for a test run from the two shared scope fields plus a plan
 * link made on each call. The plan link's allowed target type is looked up, through the REST
 * client and repository, for the scope given, so the link only accepts artifacts whose type is the
 * one mapped to the test plan category.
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
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestRunTypePredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * This class defines the containment constraints for test runs (rest api). A run is contained in its collection,
 * project and test plan.
 */
@ConditionalOperation(TfsTestRunTypePredicate.class)
public class TfsTestRunContainmentSchema extends DefineContainmentSchemaOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Override
	protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
		// Order is collection, project, plan; the plan field declares a dependency on the project
		// field listed before it.
		return Lists.newArrayList(TfsArtifactSchemaScope.COLLECTION, TfsArtifactSchemaScope.PROJECT,
				planContainerField(artifactSchemaScope));
	}

	private Field<ContainerLink> planContainerField(ArtifactSchemaScope artifactSchemaScope) {
		// Maps each test item category id to the artifact type name used in this scope; the plan
		// category's entry becomes the type a linked container must have.
		Map<String, String> categoriesToTypes = TfsTestItemType.getCategoryToArtifactTypeNameMap(client, repository,
				artifactSchemaScope);
		String planTargetAttribute = categoriesToTypes.get(TfsTestItemType.TEST_PLAN.getId());
		// Unlike the plan field in TfsTestRunRestFields, this link is also marked flatHierarchy;
		// REST_ID "plan" names the REST property it is read from and written to.
		return Fields.newContainerLinkField().mapsTo(TfsFieldTemplates.PARENT_PLAN_CONTAINER)
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.property(TfsFieldPropertyKeys.REST_ID, "plan").dependsOn(TfsArtifactSchemaScope.PROJECT)
				.requiresTargetAttributeValue(ArtifactFields.TYPE, planTargetAttribute).flatHierarchy().required()
				.create();
	}

}
