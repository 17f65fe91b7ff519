/*
 * Accepts an issue link only when both its link type id and its direction equal the values stored
 * in two properties of the given field. Callers can use it to pick the links that belong to one
 * link field.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLink;

import org.eclipse.jdt.annotation.Nullable;

class JiraIssueLinkMatchesFieldPredicate implements Predicate<JiraIssueLink> {

	private final Field<?> field;

	JiraIssueLinkMatchesFieldPredicate(Field<?> field) {
		this.field = field;
	}

	@Override
	public boolean apply(@Nullable JiraIssueLink input) {
		// A null link throws NullPointerException.
		JiraIssueLink issueLink = Preconditions.checkNotNull(input);
		boolean matchesLinkType = field.getPropertyChecked("com.selvovo.atlassian.jira.ArtifactLinkType").equals(
				issueLink.getType().getId());
		// Boolean.valueOf treats any text other than "true" (case-insensitive) as false, so such
		// values match inward links.
		boolean matchesDirection = Boolean.valueOf(
				field.getPropertyChecked("com.selvovo.atlassian.jira.ArtifactLinkOutward")).booleanValue() == issueLink
				.isOutwardLink();
		if (matchesLinkType && matchesDirection) {
			return true;
		}
		return false;
	}

}
