/*
 * Defines the search for work items of one type in one project: the project scope field followed
 * by the type scope field, whose ids become a query such as 'project.id:P1 AND type:task'.
 */
package com.selvovo.connector.polarion.alm.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactSchemaScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PolarionProjectTypeSearchDefinition extends DefineSearchDefinitionOperation {
	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		return new ArrayList<Field<?>>(Arrays.asList(PolarionArtifactSchemaScope.PROJECT,
				PolarionArtifactSchemaScope.TYPE));
	}
}
