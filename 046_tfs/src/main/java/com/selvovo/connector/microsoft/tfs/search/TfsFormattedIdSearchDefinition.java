/*
 * Declares the inputs of the REST ID search as shared TfsSearchFields constants.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;

import java.util.Arrays;
import java.util.List;

/**
 * Defines a search for a work item with a given FormattedID.
 */
public class TfsFormattedIdSearchDefinition extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		// The order of this list is the order in which the fields are defined: collection,
		// project, type, then ID.
		return Arrays.asList(
				TfsSearchFields.COLLECTION,
				TfsSearchFields.PROJECT,
				TfsSearchFields.TYPE,
				TfsSearchFields.SEARCH_ID);
	}
}
