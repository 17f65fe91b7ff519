/*
 * Checks the Jira connector's search paths end to end: a project-and-type search, a search by
 * issue key, query-language searches built from the schema's own fields, and a saved
 * favourite-filter search. Three issues are created first through LinksAndAttachmentsTest.create,
 * and each search is judged by the ordered list of summaries that summaries collects. The second
 * issue is moved by a transition before the status query, because that query expects only issues
 * whose status is not Open.
 */
package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.search.AttributeCondition;
import com.selvovo.artifacts.search.QueryLanguageSearchDefinitionBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.search.JiraKeySearchDefinition;
import com.selvovo.connector.atlassian.jira.search.JiraListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.JiraProjectTypeSearchDefinition;
import com.selvovo.connector.atlassian.jira.search.JiraSearchConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	@SuppressWarnings("unchecked")
	public void searchesByProjectKeyQueryAndFavouriteFilter() {
		// Try-with-resources closes the Jira fixture even when an assertion fails part way
		// through.
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			LinksAndAttachmentsTest.create(service, "one");
			ArtifactHandle two = LinksAndAttachmentsTest.create(service, "two");
			LinksAndAttachmentsTest.create(service, "three");
			// Project and type are set as options looked up by label through Jira.option, so the
			// values are the ones the service itself offers. The expected list is compared in
			// order, so the search must return the issues in creation order.
			SearchDefinition byProject = service.getSearchDefinition(JiraListSearchTypesOperation.PROJECT);
			byProject.setAttribute(JiraProjectTypeSearchDefinition.PROJECT,
					Jira.option(service, byProject, ArtifactFields.PROJECT, "DEMO"));
			byProject.setAttribute(JiraProjectTypeSearchDefinition.TYPE, Jira.option(service, byProject, ArtifactFields.TYPE, "Bug"));
			assertEquals(List.of("one", "two", "three"), summaries(service, byProject));

			SearchDefinition byKey = service.getSearchDefinition(JiraListSearchTypesOperation.FORMATTED_ID);
			// The key search takes a plain string and must match exactly one issue.
			byKey.setAttribute(JiraKeySearchDefinition.KEY, "DEMO-2");
			assertEquals(List.of("two"), summaries(service, byKey));

			// the query language search sends project = "DEMO" AND type = "Bug" AND (("status" != "Open" OR "status" is EMPTY))
			service.performTransition(two, service.listTransitions(service.retrieveArtifact(two)).get(0).copy().toDelta());
			ArtifactSchemaScope bugs = Jira.scope(service, "Bug");
			QueryLanguageSearchDefinitionBuilder query = service.newQueryLanguageBuilder(bugs);
			// The field is found by identity among the builder's supported fields. The cast is
			// unchecked, which the method-level suppression covers. get() throws
			// NoSuchElementException if the schema offers no status field.
			Field<ValueWithLabel> status = (Field<ValueWithLabel>) query.getCapabilities().getSupportedFields().stream()
					.filter(field -> field.getIdentity().equals("status")).findFirst().get();
			// The Open option is read in the context of the retrieved second issue, so it is the
			// value that issue's schema uses for status.
			ValueWithLabel open = Jira.option(service, service.retrieveArtifact(two), ArtifactFields.STATUS, "Open");
			// The same builder is reused for the summary query below. That query expects only
			// "three", which shows the status condition no longer applies once setOnlyCondition is
			// called again.
			assertEquals(List.of("two"), summaries(service, query.setOnlyCondition(AttributeCondition.where(status).isNotEqualTo(open)).create()));
			// a text field is searched with ~: "summary" ~ "thr*"
			Field<String> summary = (Field<String>) query.getCapabilities().getSupportedFields().stream()
					.filter(field -> field.getIdentity().equals("summary")).findFirst().get();
			// Per the comment above, contains("thr") becomes a ~ match with a trailing wildcard,
			// so only the summary "three" fits.
			assertEquals(List.of("three"), summaries(service, query.setOnlyCondition(AttributeCondition.where(summary).contains("thr")).create()));

			// The filter's query selects issues 1 and 3. Because the favourite search below takes
			// the first filter option, this must be the first or only favourite filter offered.
			jira.server.addFilter("mine", "project = DEMO AND key in (DEMO-1, DEMO-3)");
			SearchDefinition byFilter = service.getSearchDefinition(JiraListSearchTypesOperation.FAVORITE);
			byFilter.setAttribute(JiraSearchConstants.FIELD_FAVORITE_FILTER,
					service.listOptions(byFilter, JiraSearchConstants.FIELD_FAVORITE_FILTER).iterator().next());
			assertEquals(List.of("one", "three"), summaries(service, byFilter));
		}
	}

	/**
	 * Runs the search and collects each hit's summary in the order the service visits them. accept
	 * returns true for every hit. The sprint and Zephyr tests also use this, sometimes comparing
	 * only the list size.
	 */
	static List<String> summaries(ArtifactService service, SearchDefinition search) {
		List<String> summaries = new ArrayList<>();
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
