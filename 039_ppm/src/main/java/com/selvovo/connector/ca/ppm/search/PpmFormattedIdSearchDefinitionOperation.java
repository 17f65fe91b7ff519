/*
 * Defines the ID search form as the single field SEARCH_ID, whatever the search type;
 * PpmFormattedIdSearchOperation reads that field.
 */
package com.selvovo.connector.ca.ppm.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;

import java.util.List;

public class PpmFormattedIdSearchDefinitionOperation extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {

		return ImmutableList.of(PpmSearchFields.SEARCH_ID);
	}

}
