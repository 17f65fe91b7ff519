/*
 * Searches artifacts with a query that can be limited to chosen folders and given a since
 * parameter, then passes paged results to the visitor. The folder limit comes from the
 * SEARCH_FOLDER attribute. Choosing the all-folders option leaves the query unrestricted. When
 * recursive search is on, the chosen folders are expanded through RrcFoldersFetcher before their
 * URIs go into the query.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcQueryBuilder;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcSearchFields;
import com.selvovo.connector.ibm.rrc.models.RrcFolder;
import com.selvovo.connector.ibm.rrc.options.RrcFoldersFetcher;
import com.selvovo.connector.ibm.rrc.options.RrcListSearchFoldersOperation;
import com.selvovo.connector.ibm.rrc.options.RrcListSearchFoldersRecursivelyOperation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class RrcFoldersSearchArtifactOperation extends RrcAbstractSearchArtifactOperation {

	@Inject
	private RepositoryStateProvider stateProvider;

	protected void performSearch(final SearchDefinition searchDefinition,
			final SearchArtifactOperation.SearchResultVisitor visitor) {
		RrcQueryBuilder queryBuilder = newBuilder(searchDefinition);

		addFolderParameter(queryBuilder, searchDefinition);
		addSinceParameter(queryBuilder, searchDefinition);

		executeSearch(searchDefinition, queryBuilder, createPagedQueryResponseVisitor(visitor, searchDefinition));
	}

	private Collection<String> getFolderUris(SearchDefinition searchDefinition) {
		List<ValueWithLabel> searchFolders = searchDefinition
				.getAttributeChecked(RrcSearchFields.SEARCH_FOLDER);
		// The all-folders option wins even alongside specific folders: a selection of all folders
		// plus one folder still gives an empty set, so no folder filter is applied.
		if (searchFolders.contains(RrcListSearchFoldersOperation.ALL_FOLDERS_OPTION)) {
			return ImmutableSet.of();
		}
		// Collecting into a set drops duplicate URIs when two selections point at the same folder.
		Set<String> folderUris = searchFolders.stream()
				.map(folder -> folder.getProperty("com.selvovo.connector.ibm.oslc.resourceUri"))
				.collect(Collectors.toSet());

		// For a recursive search, the set is replaced by the URIs of the folders that
		// RrcFoldersFetcher returns for the selected ones.
		if (isRecursiveFolderSearch(searchDefinition)) {
			List<RrcFolder> folders = new RrcFoldersFetcher(client, searchDefinition, stateProvider)
					.listFolders(folderUris);
			folderUris = folders.stream().map(folder -> folder.getUri()).collect(Collectors.toSet());
		}

		return Collections.unmodifiableSet(folderUris);
	}

	private boolean isRecursiveFolderSearch(SearchDefinition searchDefinition) {
		// A missing SEARCH_RECURSIVELY attribute fails this equals check, so the search is treated
		// as non-recursive.
		return RrcListSearchFoldersRecursivelyOperation.TRUE
				.equals(searchDefinition.getAttribute(RrcSearchFields.SEARCH_RECURSIVELY));
	}

	private void addFolderParameter(RrcQueryBuilder queryBuilder, SearchDefinition searchDefinition) {
		Collection<String> folderUris = getFolderUris(searchDefinition);

		// An empty collection means no folder restriction is added to the query.
		if (!folderUris.isEmpty()) {
			queryBuilder.forFolderUris(folderUris);
		}
	}
}
