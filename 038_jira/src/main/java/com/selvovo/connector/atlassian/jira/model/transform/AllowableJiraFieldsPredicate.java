/*
 * Guava predicate that accepts a field's metadata when JiraStaticFieldMap supports that field's
 * schema for the issue type name given at construction.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;

import org.eclipse.jdt.annotation.Nullable;

public class AllowableJiraFieldsPredicate implements Predicate<JiraFieldMeta> {

	private final String issueTypeName;

	public AllowableJiraFieldsPredicate(String issueTypeName) {
		this.issueTypeName = issueTypeName;
	}

	@Override
	public boolean apply(@Nullable JiraFieldMeta input) {
		// A null input fails the checkNotNull with a NullPointerException instead of returning
		// false.
		return JiraStaticFieldMap.supportsJiraField(issueTypeName, Preconditions.checkNotNull(input).getFieldType()
				.getSchema());
	}

}
