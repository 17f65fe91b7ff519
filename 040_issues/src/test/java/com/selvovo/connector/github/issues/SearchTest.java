/*
 * Checks the two search types: by repository and type, and by formatted ID. Three issues and one
 * closed milestone are created through the service. Each search then collects the summaries of the
 * partial artifacts it visits and compares them with the expected titles.
 */
package com.selvovo.connector.github.issues;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.artifact.options.GithubListStatesOperation;
import com.selvovo.connector.github.issues.artifact.options.GithubListTypesOperation;
import com.selvovo.connector.github.issues.artifact.search.GithubFormattedIdSearchDefinition;
import com.selvovo.connector.github.issues.artifact.search.GithubListArtifactSearchTypesOperation;
import com.selvovo.connector.github.issues.artifact.search.GithubSearchRepositoryDefinition;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchTest {

	@Test
	public void searchesByRepositoryAndByNumberThroughPages() {
		// the server hands out at most two items a page, so a search follows the Link headers
		try (Github github = new Github(2)) {
			ArtifactService service = github.service();
			// With a page size of two, three issues do not fit on one page, so the repository
			// search must read a second page to return all of them.
			for (String title : new String[] { "one", "two", "three" }) {
				ArtifactWorkingCopy issue = service.newArtifactWorkingCopy(Github.scope(service, Github.issue()));
				issue.setAttribute(GithubFields.TITLE, title);
				service.createArtifact(issue.toDelta());
			}
			ArtifactWorkingCopy milestone = service
					.newArtifactWorkingCopy(Github.scope(service, GithubListTypesOperation.MILESTONE));
			milestone.setAttribute(GithubFields.TITLE, "v2");
			milestone.setAttribute(GithubFields.STATE, GithubListStatesOperation.STATE_CLOSED);
			service.createArtifact(milestone.toDelta());

			SearchDefinition byRepository = service
					.getSearchDefinition(GithubListArtifactSearchTypesOperation.SEARCH_TYPE_REPOSITORY);
			byRepository.setAttribute(GithubSearchRepositoryDefinition.SCOPE_REPOSITORY, Github.repository());
			byRepository.setAttribute(GithubSearchRepositoryDefinition.SCOPE_TYPE, Github.issue());
			List<String> issues = titles(service, byRepository);
			// The order of results is not part of the check, so the titles are sorted first;
			// sort(null) uses the natural String order, giving one, three, two.
			issues.sort(null);
			assertEquals(List.of("one", "three", "two"), issues);
			// The same definition is reused with only the type changed. The result must hold the
			// milestone alone, even though it is closed.
			byRepository.setAttribute(GithubSearchRepositoryDefinition.SCOPE_TYPE, GithubListTypesOperation.MILESTONE);
			assertEquals(List.of("v2"), titles(service, byRepository));

			SearchDefinition byNumber = service
					.getSearchDefinition(GithubListArtifactSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);
			byNumber.setAttribute(GithubFormattedIdSearchDefinition.REPOSITORY, Github.repository());
			byNumber.setAttribute(GithubFormattedIdSearchDefinition.TYPE, Github.issue());
			// Issues are numbered from 1 in creation order in this fresh repository, so ID 2 is
			// expected to find the issue titled two.
			byNumber.setAttribute(GithubFormattedIdSearchDefinition.FORMATTED_ID, "2");
			assertEquals(List.of("two"), titles(service, byNumber));
			// A number with no matching issue gives an empty result, not an exception.
			byNumber.setAttribute(GithubFormattedIdSearchDefinition.FORMATTED_ID, "9");
			assertEquals(List.of(), titles(service, byNumber));
			// An ID that is not a number also gives an empty result instead of failing.
			byNumber.setAttribute(GithubFormattedIdSearchDefinition.FORMATTED_ID, "two");
			assertEquals(List.of(), titles(service, byNumber));
		}
	}

	/**
	 * Gathers the summary of each partial artifact the search passes to the visitor, in visit
	 * order. The visitor returns true for each one.
	 */
	private static List<String> titles(ArtifactService service, SearchDefinition search) {
		List<String> titles = new ArrayList<>();
		service.search(search, new PartialArtifactVisitor() {
			@Override
			public boolean accept(PartialArtifact partial) {
				titles.add(partial.getAttribute(ArtifactFields.SUMMARY));
				return true;
			}
		});
		return titles;
	}
}
