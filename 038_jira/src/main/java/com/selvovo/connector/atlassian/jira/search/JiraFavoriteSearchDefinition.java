/*
 * Defines the favorite-filter search as one field, the selected favorite filter, whose id the
 * favorite search operation uses to fetch the filter's JQL.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;

import java.util.Arrays;
import java.util.List;

public class JiraFavoriteSearchDefinition extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		// searchType is ignored.
		return Arrays.<Field<?>> asList(JiraSearchConstants.FIELD_FAVORITE_FILTER);
	}

}
