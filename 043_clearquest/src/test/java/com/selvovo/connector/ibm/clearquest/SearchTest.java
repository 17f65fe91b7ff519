/*
 * Checks the three search types against three records created in SAMPL: search by record type, by
 * formatted id, and by a saved query chosen from the folder tree. The search helper collects
 * formatted ids in the order the visitor receives them, so each expectation also fixes the result
 * order.
 */
package com.selvovo.connector.ibm.clearquest;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.search.ClearQuestSearchFields;
import com.selvovo.connector.ibm.clearquest.search.ClearQuestSearchTypesOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByRecordTypeFormattedIdAndSavedQueryInFolders() {
		try (ClearQuest cq = new ClearQuest()) {
			ArtifactService service = cq.service();
			for (int i = 1; i <= 3; i++) {
				AttachmentsAndTransitionsTest.create(service, "defect " + i);
			}
			// addQueryFolder returns the new folder's id, which is then passed as the parent of
			// Mine; null places a folder or query at the top level.
			String team = cq.server.addQueryFolder(null, "Team");
			String mine = cq.server.addQueryFolder(team, "Mine");
			// Second filters Defect on the Headline value defect 2, while All has no filter.
			cq.server.addQuery(mine, "Second", "Defect", "Headline", "defect 2");
			cq.server.addQuery(null, "All", "Defect", null, null);

			// A type search with no further filter returns all three records.
			SearchDefinition byType = service.getSearchDefinition(ClearQuestSearchTypesOperation.ARTIFACT_TYPE);
			byType.setAttribute(ClearQuestSearchFields.DB, ClearQuest.db());
			byType.setAttribute(ClearQuestSearchFields.TYPE, ClearQuest.defect());
			assertEquals(List.of("SAMPL00000001", "SAMPL00000002", "SAMPL00000003"), search(service, byType));

			SearchDefinition byId = service.getSearchDefinition(ClearQuestSearchTypesOperation.FORMATTED_ID);
			byId.setAttribute(ClearQuestSearchFields.DB, ClearQuest.db());
			byId.setAttribute(ClearQuestSearchFields.TYPE, ClearQuest.defect());
			byId.setAttribute(ClearQuestSearchFields.FORMATTED_ID, "SAMPL00000002");
			assertEquals(List.of("SAMPL00000002"), search(service, byId));
			// the server answers 404 for an unknown name: an empty result
			byId.setAttribute(ClearQuestSearchFields.FORMATTED_ID, "SAMPL00000009");
			assertEquals(List.of(), search(service, byId));

			SearchDefinition saved = service.getSearchDefinition(ClearQuestSearchTypesOperation.SAVED_SEARCH);
			saved.setAttribute(ClearQuestSearchFields.DB, ClearQuest.db());
			// the query options walk the folders, labelling queries with their folder path
			List<ValueWithLabel> queries = service.listOptions(saved, ClearQuestSearchFields.QUERY).toList();
			// All, at the top level, has no path in its label, while the nested query is labelled
			// with both folders.
			assertEquals(List.of("All", "Team/Mine/Second"),
					queries.stream().map(ValueWithLabel::getLabel).collect(Collectors.toList()));
			// The chosen option is set back as the QUERY value; running the query yields only the
			// record whose headline matches.
			saved.setAttribute(ClearQuestSearchFields.QUERY, queries.get(1));
			assertEquals(List.of("SAMPL00000002"), search(service, saved));
		}
	}

	/**
	 * The visitor returns true so that every hit is collected.
	 */
	private static List<String> search(ArtifactService service, SearchDefinition definition) {
		List<String> ids = new ArrayList<>();
		service.search(definition, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact artifact) {
				ids.add(artifact.getAttribute(ArtifactFields.FORMATTED_ID));
				return true;
			}
		});
		return ids;
	}
}
