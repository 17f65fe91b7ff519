/*
 * Declares the inputs of a favorite-filter search: the favorite filter itself and a required
 * "Executed since" value. Every search type gets the same two fields, in that order.
 */
package com.selvovo.connector.atlassian.jira.search.zephyr;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.search.JiraSearchConstants;

import java.util.List;

public class ZephyrFavoriteSearchDefinition extends DefineSearchDefinitionOperation {

	/**
	 * Marked required, so a search cannot be defined without it; "executed_since" is its identity.
	 */
	public static final Field<ValueWithLabel> EXECUTED_SINCE = Fields.newValueWithLabelField().identity("executed_since")
			.label("Executed since").required().create();

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		// The searchType argument is ignored, and the returned list cannot be modified.
		return ImmutableList.<Field<?>> of(JiraSearchConstants.FIELD_FAVORITE_FILTER, EXECUTED_SINCE);
	}

}
