/*
 * Declares the formatted-ID search as taking one field, SEARCH_ID, whatever search type is
 * requested; CaPpmFormattedIdSearchOperation reads that same field.
 */
package com.selvovo.connector.ca.ppm.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;

import java.util.List;

public class CaPpmFormattedIdSearchDefinitionOperation extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		return ImmutableList.of((Field<?>) CaPpmSearchFields.SEARCH_ID);
	}

}
