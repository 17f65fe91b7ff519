/*
 * Reports the connector's three search types: by project and type, by raw Lucene query, and by
 * formatted id. The binder pairs each one with a definition and the shared search operation.
 */
package com.selvovo.connector.polarion.alm.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.connector.polarion.alm.PolarionConstants;

import java.util.List;

public class PolarionListSearchTypesOperation extends ListArtifactSearchTypesOperation {
	@Override
	protected List<SearchType> listSearchTypes() {
		return ImmutableList.of(PolarionConstants.SEARCH_TYPE_PROJECT, PolarionConstants.SEARCH_TYPE_LUCENE_QUERY,
				PolarionConstants.SEARCH_TYPE_FORMATTED_ID);
	}
}
