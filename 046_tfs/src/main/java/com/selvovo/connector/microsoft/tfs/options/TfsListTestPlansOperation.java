/*
 * Lists test plans as top-level containers. It builds a test-management REST URL from the
 * collection and project already in the operation context, fetches the plan collection, and turns
 * each returned plan into a container link. Each link's target is a handle holding that project
 * and collection, the plan's id, and the not-applicable marker as its test run id.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListTestPlansOperation extends ListContainerOperation {

    /**
     * This is used only for the single GET that fetches the plans.
     */
    @Inject
    private RestClient client;

    /**
     * This supplies the repository that getBaseUrl passes to TfsRestUrlUtils.
     */
    @Inject
    private ArtifactService service;

    @Override
    @Nullable
    protected List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
        // Only top-level containers are listed; a given parent yields no containers.
        if (parent == null) {
            // Both attributes must already be set in the context. Reading them assumes they hold
            // ValueWithLabel values.
            ValueWithLabel project = getContext().getAttributeChecked(ArtifactFields.PROJECT);
            ValueWithLabel collection = getContext()
                    .getAttributeChecked(TfsFieldTemplates.COLLECTION);
            // The whole base URL is substituted into the template, giving the base URL followed by
            // /plans.
            String url = UriUtil.replaceUriVariables("{0:unencoded}/plans",
                    getBaseUrl(collection, project));
            // Each item in the response becomes one container link, in the order the response
            // lists them.
            TfsTestItemCollection testItems = client.doGet(url, TfsTestItemCollection.class);
            return testItems.getTestItems().stream().map(
                    testPlan -> buildContainerLink(testPlan, collection, project)).collect(
                    Collectors.toList());
        } else {
            // Any non-null parent yields an empty immutable list, so no plan is ever listed below
            // another container.
            return ImmutableList.of();
        }
    }

    private String getBaseUrl(ValueWithLabel collection, ValueWithLabel project) {
        return TfsRestUrlUtils.getTestManagementBaseUrl(service.getRepository(), collection, project);
    }

    /**
     * This reuses the same collection and project values that built the request URL, so each link
     * points back into the context it was fetched from.
     */
    private ContainerLink buildContainerLink(TfsTestItem testPlan, ValueWithLabel collection, ValueWithLabel project) {
        TfsArtifactHandleBuilder builder = new TfsArtifactHandleBuilder(newHandleBuilder())
                .withTestRunId(TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE)
                .project(project)
                .withCollection(collection)
                .withId(testPlan.getId());
        // The summary is the plan's "name" attribute converted with toString.
        return newContainerLinkBuilder().summary(testPlan.getAttribute(
                "name").toString()).target(builder.build()).create();
    }

}
