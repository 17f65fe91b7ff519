/*
 * Tells whether a Jira worklog is a Tempo entry by comparing its author's display name to the
 * fixed string "Tempo Timesheets".
 */
package com.selvovo.connector.atlassian.jira.tempo;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.model.JiraWorklog;

import org.eclipse.jdt.annotation.Nullable;

public class JiraIsTempoWorklogPredicate implements Predicate<JiraWorklog> {

    @Override
    public boolean apply(@Nullable JiraWorklog input) {
        // Rejects a null worklog with a NullPointerException even though the parameter allows
        // null.
        JiraUser author = Preconditions.checkNotNull(input).getAuthor();
        // A missing author or missing display name counts as a non-Tempo worklog, so the predicate
        // returns false instead of failing.
        if (author == null || author.getDisplayName() == null) {
            return false;
        }

        return Preconditions.checkNotNull(author.getDisplayName()).equals("Tempo Timesheets");
    }

}
