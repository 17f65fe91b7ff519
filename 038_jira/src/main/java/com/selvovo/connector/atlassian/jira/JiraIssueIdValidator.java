package com.selvovo.connector.atlassian.jira;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The functionality that the JIRA connector needs for validating issue IDs.
 */
public interface JiraIssueIdValidator {

	boolean isValidIssueId(@Nullable String issueId);

	/**
	 * A bad linked id surfaces as a missing linked artifact, with no cause attached.
	 */
	default void validateLinkedIssueId(@Nullable String linkedIssueId) {
		if (!isValidIssueId(linkedIssueId)) {
			throw new LinkedArtifactNotFoundException(
					MessageFormat.format("Linked issue ID is invalid: {0}", linkedIssueId), null);
		}
	}

	/**
	 * Validates an artifact Issue ID and throws a {@link ArtifactNotFoundException} if it's invalid. Defaults to the
	 * isValidIssueId
	 * 
	 * @param issueId
	 * @throws ArtifactNotFoundException
	 */
	default void validateArtifactIssueId(@Nullable String issueId) {
		// MessageFormat renders a null id as "null", though both validators here accept null.
		if (!isValidIssueId(issueId)) {
			throw new ArtifactNotFoundException(MessageFormat.format("Issue ID is invalid: {0}", issueId));
		}
	}
}
