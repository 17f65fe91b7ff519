/*
 * Guava predicate that tests schema entries against JiraStaticFieldMap for one issue type,
 * accepting an entry only when its schema is supported for that type's name.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.connector.atlassian.jira.model.JiraIssueType;
import com.selvovo.connector.atlassian.jira.model.JiraSchemaEntry;

import org.eclipse.jdt.annotation.Nullable;

public class AllowableSchemasPredicate implements Predicate<JiraSchemaEntry> {

	private final JiraIssueType issueType;

	public AllowableSchemasPredicate(JiraIssueType issueType) {
		this.issueType = Preconditions.checkNotNull(issueType);
	}

	@Override
	public boolean apply(@Nullable JiraSchemaEntry input) {
		// Null entries throw NullPointerException; the issue type itself was null-checked in the
		// constructor.
		JiraSchemaEntry entry = Preconditions.checkNotNull(input);
		return JiraStaticFieldMap.supportsJiraField(issueType.getName(), entry.getSchema());
	}

}
