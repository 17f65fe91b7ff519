/*
 * Deletes an issue through GitHub's GraphQL endpoint in two requests. The first asks for the
 * issue's global node id by owner, repository name and number. The second sends a deleteIssue
 * mutation with that id. It runs only for Issue entities, and a missing node id raises
 * ArtifactNotFoundException before any delete is sent.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.model.GithubIssueId;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Milestones take the REST delete in GithubDeleteMilestoneOperation instead.
 */
@ConditionalOperation(GithubIsIssuePredicate.class)
public class GithubDeleteIssueOperation extends DeleteArtifactOperation {
	@Inject
	private RestClient client;

	@Override
	protected void deleteArtifact(ArtifactHandle handle) {
		@Nullable
		String nodeId = findIssueId(handle);
		if (nodeId == null) {
			throw new ArtifactNotFoundException("Failed to retrieve global id of issue for delete.");
		}
		deleteIssue(nodeId);
	}

	@Nullable
	private String findIssueId(ArtifactHandle handle) {
		Map<String, String> findIssueIdPayload = buildFindIssueIdPayload(handle);
		// {#graphql} resolves to /graphql through the registered URL variable.
		GithubIssueId issueId = client.doPost("{#graphql}", GithubIssueId.class, findIssueIdPayload);
		return issueId.getId();
	}

	private Map<String, String> buildFindIssueIdPayload(ArtifactHandle handle) {
		Long number = handle.getAttributeChecked(GithubFieldTemplates.NUMBER);
		String repository = handle.getAttributeChecked(GithubFieldTemplates.REPOSITORY).getId();
		// The repository id must have exactly two parts. For example, octo/hello gives owner octo
		// and name hello, while a/b/c fails the state check with IllegalStateException.
		String[] splitRepository = repository.split("/");
		Preconditions.checkState(splitRepository.length == 2);
		String repositoryOwner = splitRepository[0];
		String repositoryName = splitRepository[1];
		return buildFindIssueIdPayload(number, repositoryOwner, repositoryName);
	}

	private Map<String, String> buildFindIssueIdPayload(Long number, String repositoryOwner, String repositoryName) {
		// With number 7, this yields query FindIssueID {repository(owner:"octo", name:"hello")
		// {issue(number:7) {id}}}. Locale.ROOT keeps the number in plain ASCII digits.
		String findIssueIdOperation = String.format(Locale.ROOT,
				"query FindIssueID {repository(owner:\"%s\", name:\"%s\") {issue(number:%d) {id}}}",
				escapeGraphQlString(repositoryOwner), escapeGraphQlString(repositoryName), number);
		// This is sent as a JSON body with the single key query.
		return Collections.singletonMap("query", findIssueIdOperation);
	}

	private void deleteIssue(String nodeId) {
		String deleteIssueOperation = String.format(Locale.ROOT,
				"mutation {deleteIssue(input:{issueId:\"%s\"}){clientMutationId}}", escapeGraphQlString(nodeId));
		// The response body is discarded; failure handling is left to the rest client.
		client.createPost("{#graphql}").execute(Void.class, Collections.singletonMap("query", deleteIssueOperation));
	}

	// escapes a value for use inside a quoted GraphQL string literal
	private static String escapeGraphQlString(String value) {
		// Backslashes are doubled first so the backslashes added before quotes are not doubled
		// again. For example, a"b\c becomes a\"b\\c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
