/*
 * Builds the artifact links for one link field from the issue links JIRA returns. apply keeps only
 * the links that JiraIssueLinkMatchesFieldPredicate accepts for the field given at construction,
 * in input order. createLink turns each kept link into an ArtifactLink. That link targets a handle
 * carrying the target issue's id, and it records the JIRA link id as a long. All three constructor
 * arguments must be non-null.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLink;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactLinkSchema;

import java.util.ArrayList;
import java.util.List;

public class JiraArtifactLinkConverter {
	private final Field<List<ArtifactLink>> field;
	private final ArtifactHandleBuilder handleBuilder;
	private final ArtifactLinkBuilder artifactLinkBuilder;

	public JiraArtifactLinkConverter(Field<List<ArtifactLink>> artifactLinksField,
			ArtifactLinkBuilder artifactLinkBuilder, ArtifactHandleBuilder handleBuilder) {
		this.field = Preconditions.checkNotNull(artifactLinksField);
		this.artifactLinkBuilder = Preconditions.checkNotNull(artifactLinkBuilder);
		this.handleBuilder = Preconditions.checkNotNull(handleBuilder);
	}

	public List<ArtifactLink> apply(List<JiraIssueLink> issueLinks) {
		List<ArtifactLink> artifactLinks = new ArrayList<ArtifactLink>();
		for (JiraIssueLink issueLink : issueLinks) {
			// A new predicate is built for every link. Rejected links are skipped; an empty input
			// gives an empty list.
			if (new JiraIssueLinkMatchesFieldPredicate(field).apply(issueLink)) {
				artifactLinks.add(createLink(issueLink));
			}
		}
		return artifactLinks;
	}

	private ArtifactLink createLink(JiraIssueLink issueLink) {
		// Each link starts from a fresh empty builder, so nothing carries over from the previous
		// one.
		ArtifactHandle linkHandle = handleBuilder.newEmptyBuilder()
				.setAttribute(JiraArtifactHandleSchema.ISSUE_ID, issueLink.getTargetIssue().getId()).create();
		return artifactLinkBuilder.newEmptyBuilder().target(linkHandle)
				.setAttribute(JiraArtifactLinkSchema.ISSUE_LINK_ID, Long.parseLong(issueLink.getId())).create();
	}
}
