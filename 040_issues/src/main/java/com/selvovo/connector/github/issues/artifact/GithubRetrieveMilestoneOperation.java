/*
 * Fills milestone-specific fields when GithubIsMilestonePredicate holds: description, open and
 * closed issue counts and the due date come from the payload, and the milestone's issues are
 * fetched by a paged query only when the profile requests GithubMilestoneFields.ISSUES.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.GithubMilestoneFields;
import com.selvovo.connector.github.issues.model.GithubEntity;
import com.selvovo.connector.github.issues.model.GithubIssue;
import com.selvovo.connector.github.issues.model.GithubMilestone;
import com.selvovo.connector.github.issues.rest.GithubPaginationStrategy;

import java.util.Arrays;
import java.util.List;

@ConditionalOperation(GithubIsMilestonePredicate.class)
public class GithubRetrieveMilestoneOperation extends GithubRetrieveArtifactOperation {

	@Override
	void populateTypeSpecificFields(GithubEntity entity, ToEntityValueConversion workingCopyConversion) {
		// The cast holds because getResponseClass below returns GithubMilestone.
		GithubMilestone milestone = (GithubMilestone) entity;
		workingCopyConversion.convert(milestone.getDescription()).applyTo(ArtifactFields.DESCRIPTION);
		workingCopyConversion.convert(milestone.getOpenIssues()).applyTo(GithubFieldTemplates.OPEN_ISSUES);
		workingCopyConversion.convert(milestone.getClosedIssues()).applyTo(GithubFieldTemplates.CLOSED_ISSUES);
		workingCopyConversion.convert(milestone.getDueOn()).applyTo(ArtifactFields.DUE);
		if (artifactFieldProfile.shouldRetrieve(GithubMilestoneFields.ISSUES)) {
			workingCopyConversion.convert(retrieveIssues(client, milestone)).applyTo(GithubMilestoneFields.ISSUES);
		}
	}

	private static List<GithubIssue> retrieveIssues(RestClient client, GithubMilestone milestone) {
		// Filters issues by the milestone number read from the payload; number 3 gives
		// /repos/{#repository}/issues?milestone=3.
		String url = "/repos/{#repository}/issues?milestone=" + milestone.getNumber();
		GithubPaginationStrategy<GithubIssue[]> paginationStrategy = new GithubPaginationStrategy<GithubIssue[]>(url);
		// Every page is requested in turn and each page array is turned into a list, so the result
		// covers all issues of the milestone.
		return client.doGetPaged(paginationStrategy.getFirstPagePath(), GithubIssue[].class, paginationStrategy,
				Arrays::asList);
	}

	@Override
	Class<? extends GithubEntity> getResponseClass() {
		return GithubMilestone.class;
	}
}
