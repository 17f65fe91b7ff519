package com.selvovo.connector.atlassian.jira;

import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A simple validator for Issue ID that represent the newest style JIRA Issue IDs as guids that can contain pretty much
 * any non-whitespace character.
 */
class JiraIssueIdGuidValidator implements JiraIssueIdValidator {
	/**
	 * Accepts any run of non-whitespace characters, including none at all.
	 */
	private static final Pattern PATTERN = Pattern.compile("^\\S*$");

	@Override
	public boolean isValidIssueId(@Nullable String issueId) {

		boolean returnValue;
		// A null id counts as valid.
		if (issueId == null) {
			returnValue = true;
		} else {
			returnValue = PATTERN.matcher(issueId).matches();
		}
		return returnValue;
	}
}
