/*
 * Checks the option lists the connector offers for repository, type, labels and state. Two more
 * repositories are added, and the repository options must list only the two that name the first
 * user, in alphabetical order.
 */
package com.selvovo.connector.github.issues;

import static org.junit.Assert.assertEquals;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void listsFieldOptionsAndRepositories() {
		try (Github github = new Github(100)) {
			github.server.addRepository("octo/gadgets", "octocat");
			github.server.addRepository("someone/else", "hubot");
			ArtifactService service = github.service();
			ArtifactSchemaScope scope = Github.scope(service, Github.issue());
			Field<?> repositoryField = scope.getSchema().getFieldChecked(GithubFieldTemplates.REPOSITORY);
			assertEquals(List.of("octo/gadgets", "octo/widgets"), ids(service.listOptions(scope, repositoryField)));
			assertEquals(List.of("issue", "milestone"),
					ids(service.listOptions(scope, scope.getSchema().getFieldChecked(ArtifactFields.TYPE))));

			ArtifactWorkingCopy copy = service.newArtifactWorkingCopy(scope);
			copy.setAttribute(GithubFields.TITLE, "with options");
			ArtifactHandle handle = service.createArtifact(copy.toDelta());
			Artifact issue = service.retrieveArtifact(handle);
			// The label is added after the issue was retrieved. It still appears in the list, so
			// label options do not come from the retrieved artifact alone.
			github.server.addLabel(Github.REPOSITORY, "api");
			assertEquals(List.of("api", "bug", "docs"), ids(service.listOptions(issue, GithubIssueFields.LABELS)));
			// States are expected open first, then closed, not in alphabetical order.
			assertEquals(List.of("open", "closed"), ids(service.listOptions(issue, GithubFields.STATE)));
		}
	}

	/**
	 * Options is only iterated, so it is streamed through its spliterator and mapped to option IDs
	 * in iteration order.
	 */
	private static List<String> ids(Options options) {
		return java.util.stream.StreamSupport.stream(options.spliterator(), false).map(ValueWithLabel::getId).collect(Collectors.toList());
	}
}
