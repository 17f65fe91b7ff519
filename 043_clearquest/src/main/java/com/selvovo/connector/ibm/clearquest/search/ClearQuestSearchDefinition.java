/*
 * Returns the required fields for a search type from the shared constants in
 * ClearQuestSearchFields. A type search gets database and type, an ID search adds the formatted
 * ID, and a saved search gets database with query.
 */
package com.selvovo.connector.ibm.clearquest.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;

import java.text.MessageFormat;
import java.util.List;

/**
 * Define a search definition based around a search type.
 */
public class ClearQuestSearchDefinition extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		if (ClearQuestSearchTypesOperation.ARTIFACT_TYPE.equals(searchType)) {
			return ImmutableList.<Field<?>> of(ClearQuestSearchFields.DB, ClearQuestSearchFields.TYPE);
		}
		if (ClearQuestSearchTypesOperation.FORMATTED_ID.equals(searchType)) {
			return ImmutableList.<Field<?>> of(ClearQuestSearchFields.DB, ClearQuestSearchFields.TYPE,
					ClearQuestSearchFields.FORMATTED_ID);
		}
		if (ClearQuestSearchTypesOperation.SAVED_SEARCH.equals(searchType)) {
			return ImmutableList.<Field<?>> of(ClearQuestSearchFields.DB, ClearQuestSearchFields.QUERY);
		}

		// Types other than the three constants are rejected with UnsupportedOperationException
		// naming the type.
		throw new UnsupportedOperationException(MessageFormat.format("Unknown SearchType: {0}", searchType));
	}

}
