package com.selvovo.connector.atlassian.jira;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.atlassian.jira.search.JiraKeySearchDefinition;
import com.selvovo.connector.atlassian.jira.search.JiraListSearchTypesOperation;
import com.selvovo.connector.atlassian.jira.search.JiraProjectTypeSearchDefinition;
import com.selvovo.connector.atlassian.jira.search.JiraSearchConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByProjectKeyAndFavouriteFilter() {
		try (Jira jira = new Jira()) {
			ArtifactService service = jira.service();
			for (String summary : new String[] { "one", "two", "three" }) {
				LinksAndAttachmentsTest.create(service, summary);
			}
			SearchDefinition byProject = service.getSearchDefinition(JiraListSearchTypesOperation.PROJECT);
			byProject.setAttribute(JiraProjectTypeSearchDefinition.PROJECT,
					Jira.option(service, byProject, ArtifactFields.PROJECT, "DEMO"));
			byProject.setAttribute(JiraProjectTypeSearchDefinition.TYPE, Jira.option(service, byProject, ArtifactFields.TYPE, "Bug"));
			assertEquals(List.of("one", "two", "three"), summaries(service, byProject));

			SearchDefinition byKey = service.getSearchDefinition(JiraListSearchTypesOperation.FORMATTED_ID);
			byKey.setAttribute(JiraKeySearchDefinition.KEY, "DEMO-2");
			assertEquals(List.of("two"), summaries(service, byKey));

			jira.server.addFilter("mine", "project = DEMO AND key in (DEMO-1, DEMO-3)");
			SearchDefinition byFilter = service.getSearchDefinition(JiraListSearchTypesOperation.FAVORITE);
			byFilter.setAttribute(JiraSearchConstants.FIELD_FAVORITE_FILTER,
					service.listOptions(byFilter, JiraSearchConstants.FIELD_FAVORITE_FILTER).iterator().next());
			assertEquals(List.of("one", "three"), summaries(service, byFilter));
		}
	}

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
