/*
 * Checks the three Polarion search kinds against a stub server, each run through one helper that
 * gathers titles in the order results arrive. Three tasks are created in one project, then
 * searched by formatted ID, by project and type, and by a Lucene query. Finally a malformed query
 * must be refused with a ConnectorException carrying an exact message.
 */
package com.selvovo.connector.polarion.alm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.connector.polarion.alm.schema.PolarionArtifactSchemaScope;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;
import com.selvovo.connector.polarion.alm.search.PolarionFormattedIdSearchDefinition;
import com.selvovo.connector.polarion.alm.search.PolarionLuceneSearchDefinition;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByFormattedIdProjectAndTypeAndLuceneQuery() {
		try (Polarion polarion = new Polarion()) {
			ArtifactService service = polarion.service();
			WorkItemsTest.create(service, "first");
			WorkItemsTest.create(service, "second");
			WorkItemsTest.create(service, "third");

			SearchDefinition byId = service.getSearchDefinition(PolarionConstants.SEARCH_TYPE_FORMATTED_ID);
			byId.setAttribute(PolarionArtifactSchemaScope.PROJECT, Polarion.scope(service).getAttribute(PolarionArtifactSchemaScope.PROJECT));
			// The second item created gets the ID ALPHA-2, so only "second" may match.
			byId.setAttribute(PolarionFormattedIdSearchDefinition.WORK_ITEM_ID, "ALPHA-2");
			assertEquals(List.of("second"), search(service, byId));

			SearchDefinition byType = service.getSearchDefinition(PolarionConstants.SEARCH_TYPE_PROJECT);
			byType.setAttribute(PolarionArtifactSchemaScope.PROJECT, Polarion.scope(service).getAttribute(PolarionArtifactSchemaScope.PROJECT));
			byType.setAttribute(PolarionArtifactSchemaScope.TYPE, Polarion.task());
			// newest change first
			assertEquals(List.of("third", "second", "first"), search(service, byType));

			SearchDefinition lucene = service.getSearchDefinition(PolarionConstants.SEARCH_TYPE_LUCENE_QUERY);
			// The term matches titles containing "ir": "first" and "third" match, "second" does
			// not. They come back newest first, as in the search by type above.
			lucene.setAttribute(PolarionLuceneSearchDefinition.LUCENE_QUERY, "project.id:ALPHA AND title:ir");
			assertEquals(List.of("third", "first"), search(service, lucene));
			// A bare word with no field is expected to be refused. fail() runs only if the search
			// returns normally.
			lucene.setAttribute(PolarionLuceneSearchDefinition.LUCENE_QUERY, "title");
			try {
				search(service, lucene);
				fail("an invalid query was run");
			} catch (ConnectorException expected) {
				assertEquals("Query 'title' is not a valid Lucene query", expected.getMessage());
			}
		}
	}

	/**
	 * Returns the titles of the visited artifacts in visit order. An empty list means nothing
	 * matched.
	 */
	private static List<String> search(ArtifactService service, SearchDefinition definition) {
		List<String> titles = new ArrayList<>();
		service.search(definition, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact artifact) {
				titles.add(artifact.getAttribute(PolarionFields.TITLE));
				// Returning true for every artifact lets the service go on to the next match, so
				// all matches are collected.
				return true;
			}
		});
		return titles;
	}
}
