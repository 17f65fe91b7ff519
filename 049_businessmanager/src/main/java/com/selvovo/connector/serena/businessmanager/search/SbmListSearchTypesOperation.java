/*
 * Offers three search types in a fixed order: report, collection and formatted ID. The list is
 * immutable, so callers cannot add types to it.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.connector.serena.businessmanager.SbmConstants;

import java.util.List;

public class SbmListSearchTypesOperation extends ListArtifactSearchTypesOperation {

	@Override
	protected List<SearchType> listSearchTypes() {
		return ImmutableList.of(SbmConstants.SEARCH_TYPE_REPORT, SbmConstants.SEARCH_TYPE_COLLECTION,
				SbmConstants.SEARCH_TYPE_FORMATTED_ID);
	}

}
