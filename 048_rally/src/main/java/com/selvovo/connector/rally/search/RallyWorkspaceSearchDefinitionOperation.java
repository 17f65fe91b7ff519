/*
 * Gives every search type the same two definition fields, the workspace and then the artifact
 * type, ignoring the searchType argument, so each workspace search asks for exactly these.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.List;

/**
 * Defines the {@link SearchDefinition} so it is workspace-wide.
 * 
 */
public class RallyWorkspaceSearchDefinitionOperation extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		return ImmutableList.of(RallyFields.WORKSPACE, RallyFields.TYPE);
	}

}
