/*
 * Declares the six search types the connector offers, each with an id, a label and a description,
 * and returns them as a fixed list. Two carry a standard search type: COLLECTION for the scope
 * search and FORMATTED_ID for the ID lookup. The others carry none.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.StandardSearchType;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;

import java.util.List;

public class RrcSearchTypesOperation extends ListArtifactSearchTypesOperation {

	/**
	 * RrcSearchDefinitionOperation picks field lists by comparing against these constants, and the
	 * binder maps each constant to its search operation.
	 */
	public static final SearchType FOLDER_BASED = SearchType.create("folder-search",
			"Folder-based search",
			"Searches for artifacts in the selected folders that have been modified within a specified time span.");
	public static final SearchType RRC_COLLECTION_BASED = SearchType.create("collection-search",
			"Collection-based search",
			"Searches for artifacts in a specified collection that have been modified within a specified time span.");
	public static final SearchType MODULE_BASED = SearchType.create("module-search",
			"Module-based search",
			"Searches for artifacts in a specified module that have been modified within a specified time span.");
	/**
	 * The constant is named SDK_COLLECTION_BASED, but its id is scope-search.
	 */
	public static final SearchType SDK_COLLECTION_BASED = SearchType.create("scope-search",
			"Scope-based search",
			"Searches for artifacts in a specified artifact scope.",
			StandardSearchType.COLLECTION);
	public static final SearchType TYPE_BASED = SearchType.create("type-search",
			"Type-based search",
			"Searches for artifacts of a specified type and format that have been modified within a specified time span.");
	public static final SearchType FORMATTED_ID = SearchType.create("formattedId",
			"Formatted ID",
			"Searches for artifacts based on their identifiers.",
			StandardSearchType.FORMATTED_ID);

	@Override
	protected List<SearchType> listSearchTypes() {
		// This fixes the order of the returned types: type, folder, collection, module, scope,
		// then formatted ID.
		return ImmutableList.of(TYPE_BASED, FOLDER_BASED, RRC_COLLECTION_BASED, MODULE_BASED, SDK_COLLECTION_BASED,
				FORMATTED_ID);
	}
}
