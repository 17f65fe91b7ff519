/*
 * Lets a type report its assignee id, which may be null.
 */
package com.selvovo.connector.atlassian.jira.model.zephyr;

import org.eclipse.jdt.annotation.Nullable;

public interface ZephyrAssigneeIdProvider {
    @Nullable
    String getAssigneeId();
}
