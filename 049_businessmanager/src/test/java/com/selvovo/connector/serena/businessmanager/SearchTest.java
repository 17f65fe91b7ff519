/*
 * Checks the three search types the Sbm service lists, and their order, after 102 items are seeded
 * into one scope. A project search and a saved-report search must each return all 102 items, and a
 * formatted-id search must return only the matching item. The titles helper runs a search through
 * a visitor that keeps every title and never stops early, so each size asserted counts every page
 * the service reads.
 */
package com.selvovo.connector.serena.businessmanager;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByQueryReportAndFormattedId() {
		try (Sbm sbm = new Sbm()) {
			ArtifactService service = sbm.service();
			// The search-type ids must come back in exactly this order; type() below picks types
			// by id, so only this assertion depends on the order.
			assertEquals(List.of("report", "project", "formattedId"),
					service.listSearchTypes().stream().map(SearchType::getId).collect(Collectors.toList()));
			ArtifactSchemaScope scope = ArtifactsTest.scope(sbm, service);
			// more rows than the report's page of 100, so the report search reads several pages
			for (int i = 1; i <= 102; i++) {
				ArtifactsTest.bug(service, scope, "bug " + i);
			}

			SearchDefinition byProject = service.getSearchDefinition(type(service, "project"));
			byProject.setAttribute(SbmFields.SEARCH_TYPE, scope.getAttribute(SbmFields.TYPE));
			byProject.setAttribute(SbmFields.SEARCH_PROJECT, scope.getAttribute(SbmFields.PROJECT));
			// The project search is narrowed by the scope's type and project, which every seeded
			// item shares, so all 102 match.
			assertEquals(102, titles(service, byProject).size());

			SearchDefinition byReport = service.getSearchDefinition(type(service, "report"));
			// Both the solution and the report are looked up by id in the service's own option
			// lists, so the Sbm fixture's report id must be among the listed reports.
			byReport.setAttribute(SbmFields.SOLUTION, service.listOptions(byReport, SbmFields.SOLUTION)
					.getValueByIdChecked("ISSUES"));
			byReport.setAttribute(SbmFields.REPORT, service.listOptions(byReport, SbmFields.REPORT)
					.getValueByIdChecked(String.valueOf(sbm.report)));
			assertEquals(102, titles(service, byReport).size());

			SearchDefinition byId = service.getSearchDefinition(type(service, "formattedId"));
			byId.setAttribute(SbmFields.SEARCH_TYPE, scope.getAttribute(SbmFields.TYPE));
			// The loop created bug 42 as its 42nd item, and this id is expected to find exactly
			// that one title.
			byId.setAttribute(SbmFields.SEARCH_FORMATTED_ID, "BUG00042");
			assertEquals(List.of("bug 42"), titles(service, byId));
			// the same number under another prefix is another item
			byId.setAttribute(SbmFields.SEARCH_FORMATTED_ID, "REQ00042");
			assertEquals(List.of(), titles(service, byId));
		}
	}

	/**
	 * Returns the first listed search type with the given id; Optional.get throws
	 * NoSuchElementException when none matches, which fails the test.
	 */
	private static SearchType type(ArtifactService service, String id) {
		return service.listSearchTypes().stream().filter(t -> t.getId().equals(id)).findFirst().get();
	}

	static List<String> titles(ArtifactService service, SearchDefinition search) {
		List<String> titles = new ArrayList<>();
		// Returning true from accept lets the search continue, so the list ends with every result
		// in the order the service delivers them.
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				titles.add(partial.getAttribute(SbmFields.SEARCH_TITLE));
				return true;
			}
		});
		return titles;
	}
}
