/*
 * Fills issue-specific fields when the artifact type satisfies GithubIsIssuePredicate: body,
 * milestone, labels and assignee come from the issue payload, while comments need a separate paged
 * request that is made only when the field profile asks for them.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.model.GithubComment;
import com.selvovo.connector.github.issues.model.GithubEntity;
import com.selvovo.connector.github.issues.model.GithubIssue;
import com.selvovo.connector.github.issues.rest.GithubPaginationStrategy;

import java.util.Arrays;
import java.util.List;

@ConditionalOperation(GithubIsIssuePredicate.class)
public class GithubRetrieveIssueOperation extends GithubRetrieveArtifactOperation {

	@Override
	void populateTypeSpecificFields(GithubEntity entity, ToEntityValueConversion workingCopyConversion) {
		// The cast holds because getResponseClass below returns GithubIssue, which the base class
		// uses to read the response.
		GithubIssue issue = (GithubIssue) entity;
		workingCopyConversion.convert(issue.getBody()).applyTo(ArtifactFields.RICH_TEXT_DESCRIPTION);
		workingCopyConversion.convert(issue.getMilestone()).applyTo(GithubFieldTemplates.MILESTONE);
		workingCopyConversion.convert(issue.getLabels()).applyTo(GithubFieldTemplates.LABELS);
		workingCopyConversion.convert(issue.getAssignee()).applyTo(ArtifactFields.ASSIGNEE);
		// Skipping this check would cost an extra paged request on every retrieval, even when
		// comments are not wanted.
		if (artifactFieldProfile.shouldRetrieve(ArtifactFields.COMMENTS)) {
			List<GithubComment> comments = retrieveComments(client);
			workingCopyConversion.convert(comments).applyTo(ArtifactFields.COMMENTS);
		}
	}

	/**
	 * Walks all comment pages with GithubPaginationStrategy and turns each page array into a list
	 * with Arrays::asList; the path uses the same placeholders as the base GET.
	 */
	private static List<GithubComment> retrieveComments(RestClient client) {
		try {
			String url = "/repos/{#repository}/issues/{#number}/comments";
			GithubPaginationStrategy<GithubComment[]> paginationStrategy = new GithubPaginationStrategy<GithubComment[]>(
					url);
			return client.doGetPaged(paginationStrategy.getFirstPagePath(), GithubComment[].class,
					paginationStrategy, Arrays::asList);
		} catch (ArtifactNotFoundException e) {
			// A missing comments resource is wrapped in RetryOperationException instead of being
			// reported as ArtifactNotFoundException for the artifact.
			throw new RetryOperationException(e);
		}
	}

	@Override
	Class<? extends GithubEntity> getResponseClass() {
		return GithubIssue.class;
	}

}
