/*
 * Defines the containment schema for test items when the test-item containment predicate holds. It
 * fetches the category-to-type-name map for the scope, builds one plan container link that depends
 * on the project, then one suite container link that depends on that plan field. It returns
 * collection, project, plan and suite in that order. The plan field must be built first because
 * the suite field is given it.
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
import com.selvovo.connector.microsoft.tfs.condition.TfsTestItemContainmentPredicate;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(TfsTestItemContainmentPredicate.class)
public class TfsTestItemContainmentSchema extends DefineContainmentSchemaOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Override
    protected List<Field<?>> defineSchema(ArtifactSchemaScope artifactSchemaScope) {
        Map<String, String> categoriesToTypes = TfsTestItemType.getCategoryToArtifactTypeNameMap(client, repository,
                artifactSchemaScope);
        // Order matters: planContainer is created first and passed on, so the suite field's
        // dependency points at this exact instance.
        Field<ContainerLink> planContainer = planContainerField(categoriesToTypes);
        Field<ContainerLink> suiteContainer = suiteContainerField(categoriesToTypes, planContainer);
        return Lists.newArrayList(TfsArtifactSchemaScope.COLLECTION, TfsArtifactSchemaScope.PROJECT, planContainer,
                suiteContainer);
    }

    /**
     * Links to one parent plan whose type must equal the type name for the test plan category; its
     * REST ID property is set to plan.
     */
    private Field<ContainerLink> planContainerField(Map<String, String> categoriesToTypes) {
        String planTargetAttribute = categoriesToTypes.get(TfsTestItemType.TEST_PLAN.getId());
        return Fields.newContainerLinkField().mapsTo(TfsFieldTemplates.PARENT_PLAN_CONTAINER)
                .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
                .property(TfsFieldPropertyKeys.REST_ID, "plan").dependsOn(TfsArtifactSchemaScope.PROJECT)
                .requiresTargetAttributeValue(ArtifactFields.TYPE, planTargetAttribute).flatHierarchy()
                .create();
    }

    /**
     * Unlike the plan field, this one has no flatHierarchy call and its REST ID property is
     * parent; it depends on the plan field rather than on the project.
     */
    private Field<ContainerLink> suiteContainerField(Map<String, String> categoriesToTypes,
            Field<ContainerLink> planContainer) {
        String suiteTargetAttribute = categoriesToTypes.get(TfsTestItemType.TEST_SUITE.getId());
        return Fields.newContainerLinkField().mapsTo(TfsFieldTemplates.PARENT_SUITE_CONTAINER)
                .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
                .property(TfsFieldPropertyKeys.REST_ID, "parent").dependsOn(planContainer)
                .requiresTargetAttributeValue(ArtifactFields.TYPE, suiteTargetAttribute).create();
    }

}
