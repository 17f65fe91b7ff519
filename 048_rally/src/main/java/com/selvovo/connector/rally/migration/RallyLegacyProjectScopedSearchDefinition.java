/*
 * Declares the field set of the legacy project-scoped search and returns it as its search
 * definition. The fields form a dependency chain: project depends on workspace, type on project,
 * iteration on type, and owner on project. Two fields in the returned list come from the current
 * project-scoped definition, so both versions share those instances.
 */
package com.selvovo.connector.rally.migration;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.search.RallyProjectScopedSearchDefinitionOperation;

import java.util.List;

/**
 * Definition of legacy fields used in the old search definition for project-scoped search (using "Workspace").
 */
public class RallyLegacyProjectScopedSearchDefinition extends DefineSearchDefinitionOperation {
	public static final Field<ValueWithLabel> WORKSPACE = Fields.newValueWithLabelField()
			.mapsTo(RallyLegacyFields.WORKSPACE_TEMPLATE_V0)//
			.required()//
			.create();

	public static final Field<ValueWithLabel> PROJECT = Fields.newValueWithLabelField()//
			.mapsTo(ArtifactFields.PROJECT)//
			.identity("Project")//
			.required()//
			.dependsOn(WORKSPACE)
			.create();

	public static final Field<ValueWithLabel> SEARCH_ARTIFACT_TYPE = Fields.newValueWithLabelField()//
			.mapsTo(ArtifactFields.TYPE)//
			.dependsOn(PROJECT)//
			.identity("Type")//
			.required()//
			.create();

	public static final Field<ValueWithLabel> ITERATION_FILTER = Fields.newValueWithLabelField()//
			.identity("Iteration")//
			.label("Iteration")//
			.dependsOn(SEARCH_ARTIFACT_TYPE)//
			.create();

	public static final Field<ValueWithLabel> OWNER_FILTER = Fields.newValueWithLabelField()//
			.identity("Owner")//
			.label("Owner")//
			.dependsOn(PROJECT)//
			.create();

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		// Built from the shared builder rather than taken from WORKSPACE; both map to the V0
		// workspace template and are required, while PROJECT still depends on the WORKSPACE
		// constant.
		Field<ValueWithLabel> legacyWorkspaceField = RallyLegacyFields.buildWorkspace().create();
		// The searchType argument is not read, so every search type gets the same seven fields in
		// this order.
		return ImmutableList.<Field<?>> of(legacyWorkspaceField, //
				PROJECT, //
				SEARCH_ARTIFACT_TYPE, //
				RallyProjectScopedSearchDefinitionOperation.INCLUDE_SCOPE, //
				ITERATION_FILTER, //
				OWNER_FILTER, //
				RallyProjectScopedSearchDefinitionOperation.INCLUDE_STORIES_WITH_ASSIGNED_CHILDREN);
	}

}
