/*
 * Callback that yields the Jira user for a given field, or empty.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.atlassian.jira.model.JiraUser;

import java.util.Optional;

interface ZephyrUserCreator {

    Optional<JiraUser> createUserForZephyrField(Field<?> field);
}
