package com.selvovo.connector.atlassian.jira;

import com.google.common.primitives.Longs;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A simple validator for Issue ID that represent the old ways of using JIRA Issue IDs as longs
 */
class JiraIssueIdLongValidator implements JiraIssueIdValidator {

	/*
	 * An Atlassian JIRA issue ID is expected to be parseable as a Long; a null ID is treated as valid.
	 */

	@Override
	public boolean isValidIssueId(@Nullable String issueId) {

		boolean isValid;
		if (issueId == null) {
			isValid = true;
		} else if (Longs.tryParse(issueId) != null) {
			isValid = true;
		} else {
			isValid = false;
		}
		return isValid;
	}
}
