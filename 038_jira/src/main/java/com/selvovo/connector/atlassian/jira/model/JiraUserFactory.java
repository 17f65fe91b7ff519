package com.selvovo.connector.atlassian.jira.model;

import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.PersonHandle;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Abstracts away the differences between the by-name and by-account-id user model.
 */
public interface JiraUserFactory {

	/**
	 * Create a {@link JiraUser} with the given id and display name.
	 */
	@NonNull
	JiraUser createWithIdAndDisplayName(@NonNull String id, @NonNull String displayName);

	/**
	 * Create a JiraUser with the given id.
	 */
	@NonNull
	JiraUser createWithId(@NonNull String id);

	/**
	 * Create a JiraUserIdentifier with the given id.
	 */
	@NonNull
	JiraUserIdentifier createJiraUserIdentifier(@NonNull String id);

	/**
	 * Create a user identifier for a user as the assignee of a ticket on create or update.
	 */
	@NonNull
	JiraUserIdentifier createUserIdentifierForAssigneeRequest(@NonNull String id);

	/**
	 * Create an empty user identifier for a user as the assignee of a ticket on create or update.
	 */
	@NonNull
	JiraUserIdentifier createEmptyUserIdentifierForAssigneeRequest();

	/**
	 * Creates a field builder to represent the test case creator in Zephyr.
	 */
	@NonNull
	DefaultFieldBuilder<PersonHandle> createZephyrCreatorField(@NonNull ManagedFields managedFields);

	/**
	 * Creates a field builder to represent the person who last modified the test case in Zephyr.
	 */
	@NonNull
	DefaultFieldBuilder<PersonHandle> createZephyrModifiedByField(@NonNull ManagedFields managedFields);

}
