package com.selvovo.connector.ibm.clearquest.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

/**
 * List the available search types. This implementation uses a constant list. Any validation of the search type is
 * performed in the search definition fields, of which there are several variants based on the search type.
 */
public class ClearQuestSearchTypesOperation extends ListArtifactSearchTypesOperation {

	public static final SearchType ARTIFACT_TYPE = SearchType.create("artifact-type", "By artifact type",
			"Searches for all artifacts of a specified type.", StandardSearchType.COLLECTION);

	public static final SearchType FORMATTED_ID = SearchType.create("formatted-id", "By Formatted ID",
			"Searches for all artifacts of a specified Formatted ID.", StandardSearchType.FORMATTED_ID);

	/**
	 * Uses no standard search type. The returned-fields requirement is shown to users choosing
	 * this search.
	 */
	public static final SearchType SAVED_SEARCH = SearchType.create("saved-search", "By predefined query",
			"Executes a search defined on the repository. The fields id, history.action_timestamp, and history.user_name\nmust be enabled as returned fields on the query.");

	@Override
	protected List<SearchType> listSearchTypes() {
		// Every type listed here must also be handled by ClearQuestSearchDefinition and
		// ClearQuestSearchOperation.
		return ImmutableList.of(ARTIFACT_TYPE, SAVED_SEARCH, FORMATTED_ID);
	}

}
