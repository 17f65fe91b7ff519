/*
 * Declares the inputs of a project-scoped search: the project, then the type whose table is
 * queried. The same fields are returned whatever searchType is passed, as a resizable ArrayList.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SbmSchemaSearchDefinition extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {

		return new ArrayList<Field<?>>(Arrays.asList(SbmFields.SEARCH_PROJECT, SbmFields.SEARCH_TYPE));
	}

}
