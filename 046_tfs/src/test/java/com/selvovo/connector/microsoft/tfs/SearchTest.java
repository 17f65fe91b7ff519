/*
 * Tests the three search types through the artifact service: by formatted id, by collection and
 * project, and by a stored query. definition creates each search with the collection and project
 * options chosen. The test then sets the type or query, and summaries runs the search and gathers
 * the summaries in the order the search visits them.
 */
package com.selvovo.connector.microsoft.tfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.microsoft.tfs.search.TfsListArtifactSearchTypesOperation;
import com.selvovo.connector.microsoft.tfs.search.TfsSearchFields;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByIdByScopeAndByStoredQuery() {
		try (Tfs tfs = new Tfs()) {
			ArtifactService service = tfs.service();
			// Created in this order, the task is the second item. The id search for "2" with type
			// Task below expects it.
			create(service, "Bug", "one");
			create(service, "Task", "two");
			create(service, "Bug", "three");
			// addQuery stores a shared query named Bugs and returns its id. The test later checks
			// that id against the option it chooses. The query orders bugs by id, descending.
			String query = tfs.server.addQuery(Tfs.PROJECT, "Bugs",
					"SELECT [System.Id] FROM WorkItems WHERE [System.TeamProject] = @project AND "
							+ "[System.WorkItemType] = 'Bug' ORDER BY [System.Id] DESC");

			SearchDefinition byId = definition(service, TfsListArtifactSearchTypesOperation.FORMATTED_ID_SEARCH);
			byId.setAttribute(TfsSearchFields.TYPE, Tfs.option(service, byId, TfsSearchFields.TYPE, "Task"));
			byId.setAttribute(TfsSearchFields.SEARCH_ID, "2");
			// The id and type must both match, so only "two" is found.
			assertEquals(List.of("two"), summaries(service, byId));

			SearchDefinition byScope = definition(service, TfsListArtifactSearchTypesOperation.COLLECTION_SEARCH);
			byScope.setAttribute(TfsSearchFields.TYPE, Tfs.option(service, byScope, TfsSearchFields.TYPE, "Bug"));
			// The collection search for bugs expects the newer bug "three" before "one".
			assertEquals(List.of("three", "one"), summaries(service, byScope));

			SearchDefinition stored = definition(service, TfsListArtifactSearchTypesOperation.FAVORITE_QUERIES);
			stored.setAttribute(TfsSearchFields.FAVORITE_QUERY,
					Tfs.option(service, stored, TfsSearchFields.FAVORITE_QUERY, "Shared Queries/Bugs"));
			assertEquals(query, stored.getAttribute(TfsSearchFields.FAVORITE_QUERY).getId());
			assertEquals(List.of("three", "one"), summaries(service, stored));
			assertTrue(tfs.server.unanswered.toString(), tfs.server.unanswered.isEmpty());
		}
	}

	/**
	 * Like LinksAndAttachmentsTest.create, but without returning the handle.
	 */
	static void create(ArtifactService service, String type, String summary) {
		ArtifactWorkingCopy item = service.newArtifactWorkingCopy(Tfs.scope(service, type));
		item.setAttribute(ArtifactFields.SUMMARY, summary);
		service.createArtifact(item.toDelta());
	}

	private static SearchDefinition definition(ArtifactService service, SearchType type) {
		SearchDefinition definition = service.getSearchDefinition(type);
		// Each field gets the option whose label matches the given text, as Tfs.option picks it
		// from the listed options.
		definition.setAttribute(TfsSearchFields.COLLECTION,
				Tfs.option(service, definition, TfsSearchFields.COLLECTION, com.selvovo.stubs.tfs.TfsServer.ORGANISATION));
		definition.setAttribute(TfsSearchFields.PROJECT,
				Tfs.option(service, definition, TfsSearchFields.PROJECT, Tfs.PROJECT));
		return definition;
	}

	private static List<String> summaries(ArtifactService service, SearchDefinition search) {
		List<String> summaries = new ArrayList<>();
		// The visitor adds each found item's summary to the list in visit order, and accept
		// returns true for every item.
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				summaries.add(partial.getAttribute(ArtifactFields.SUMMARY));
				return true;
			}
		});
		return summaries;
	}
}
