/*
 * Supplies the field list of the legacy search-by-time form by reusing fields declared in the
 * current time definition.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;

import java.util.List;

public class HpAlmLegacyArtifactSearchByTimeDefinition extends DefineSearchDefinitionOperation {

	@Override
	protected List<Field<?>> defineSearchDefinition(SearchType searchType) {
		// Only SEARCH_BY_TIME is handled, and its list leaves out SUB_TYPE. Any other search type
		// throws UnsupportedOperationException with that type in the message.
		if (HpAlmSearchTypesOperation.SEARCH_BY_TIME.equals(searchType)) {
			// Returns an ImmutableList, so callers cannot alter the field list.
			return ImmutableList.<Field<?>> of(HpAlmArtifactSearchByTimeDefinition.DOMAIN,
					HpAlmArtifactSearchByTimeDefinition.PROJECT, HpAlmArtifactSearchByTimeDefinition.TYPE,
					HpAlmArtifactSearchByTimeDefinition.CREATED_SINCE,
					HpAlmArtifactSearchByTimeDefinition.MODIFIED_SINCE);
		} else {
			throw new UnsupportedOperationException("Cannot handle unknown SearchType: " + searchType);
		}
	}

}
