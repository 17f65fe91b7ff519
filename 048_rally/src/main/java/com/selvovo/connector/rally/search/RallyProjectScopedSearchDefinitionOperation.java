/*
 * Declares the fields of the project-scoped search definition: workspace and project, a required
 * artifact type, an include-scope choice, iteration and owner filters, and an option to include
 * artifacts whose tasks match. The dependsOn links tie type and owner to the chosen project and
 * iteration to the chosen type.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.List;

/**
 * Search definition for project scoped list searches.
 */
public class RallyProjectScopedSearchDefinitionOperation extends DefineSearchDefinitionOperation {

    /**
     * Required, and mapped to the common type field, which RallyPageVisitor reads to type each
     * result.
     */
    public static final Field<ValueWithLabel> SEARCH_ARTIFACT_TYPE = Fields.newValueWithLabelField()
            .mapsTo(ArtifactFields.TYPE).dependsOn(RallyFields.PROJECT).identity("Type").required().create();

    public static final Field<ValueWithLabel> INCLUDE_SCOPE = Fields.newValueWithLabelField().identity("$include")
            .label("Include items from").create();

    public static final Field<ValueWithLabel> ITERATION_FILTER = Fields.newValueWithLabelField()
            .identity("Iteration").label("Iteration")
            .dependsOn(SEARCH_ARTIFACT_TYPE).create();

    public static final Field<ValueWithLabel> OWNER_FILTER = Fields.newValueWithLabelField().identity("Owner")
            .label("Owner").dependsOn(RallyFields.PROJECT).create();

    public static final Field<ValueWithLabel> INCLUDE_STORIES_WITH_ASSIGNED_CHILDREN = Fields
            .newValueWithLabelField()
            .identity("$include_with_children")
            .label("Include artifacts with tasks matching the search criteria").create();

    /**
     * The search type is ignored; every call returns the same seven fields in this order.
     */
    @Override
    protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
        return ImmutableList.of(RallyFields.WORKSPACE, RallyFields.PROJECT, SEARCH_ARTIFACT_TYPE, INCLUDE_SCOPE,
                ITERATION_FILTER, OWNER_FILTER, INCLUDE_STORIES_WITH_ASSIGNED_CHILDREN);
    }
}
