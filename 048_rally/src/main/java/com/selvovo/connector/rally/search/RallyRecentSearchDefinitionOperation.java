/*
 * Declares the recent-artifacts search form: workspace, project, type and a required "Modified
 * since" choice. The field list is the same for every search type, and RallyRecentSearchOperation
 * reads SINCE back from the filled definition.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.List;

public class RallyRecentSearchDefinitionOperation extends DefineSearchDefinitionOperation {

	public static final Field<ValueWithLabel> SINCE = Fields.newValueWithLabelField().identity("since").label(
			"Modified since").required().create();

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		return ImmutableList.of(RallyFields.WORKSPACE, RallyFields.PROJECT, RallyFields.TYPE, SINCE);
	}

}
