/*
 * Implements the user factory for name-based users. Created users carry the id in name. Every
 * identifier, general or for an assignee, is a JiraUserNameIdentifier, and its no-argument form
 * stands for an unassigned issue. The Zephyr creator and modified-by fields are read-only
 * person-handle fields with the identities "createdBy" and "modifiedBy".
 */
package com.selvovo.connector.atlassian.jira.model;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.PersonHandle;

import org.eclipse.jdt.annotation.NonNull;

class JiraUserByNameFactory implements JiraUserFactory {

	private static final String ZEPHYR_CREATOR_FIELD_ID_NAME = "createdBy";
	private static final String ZEPHYR_MODIFIED_BY_FIELD_ID_NAME = "modifiedBy";

	public JiraUserByNameFactory() {
	}

	@NonNull
	@Override
	public JiraUser createWithIdAndDisplayName(@NonNull String userId, @NonNull String displayName) {
		return JiraUser.createWithNameAndDisplayName(userId, displayName);
	}

	@NonNull
	@Override
	public JiraUser createWithId(@NonNull String userId) {
		return JiraUser.createWithName(userId);
	}

	@NonNull
	@Override
	public JiraUserIdentifier createJiraUserIdentifier(@NonNull String userId) {
		// Uses the same identifier class as the assignee method, unlike the account-id factory.
		return new JiraUserNameIdentifier(userId);
	}

	/**
	 * For Jira Server, assignee is represented by the user name.
	 */
	@NonNull
	@Override
	public JiraUserIdentifier createUserIdentifierForAssigneeRequest(@NonNull final String userId) {
		return new JiraUserNameIdentifier(userId);
	}

	@NonNull
	@Override
	public JiraUserIdentifier createEmptyUserIdentifierForAssigneeRequest() {
		// Creates the no-argument identifier that stands for an unassigned issue.
		return new JiraUserNameIdentifier();
	}


	@Override
	@NonNull
	public DefaultFieldBuilder<PersonHandle> createZephyrCreatorField(@NonNull ManagedFields managedFields) {
		// Maps to the artifact creator and returns the builder unfinished, so the caller completes
		// it.
		final String fieldIdentity = ZEPHYR_CREATOR_FIELD_ID_NAME;
		return managedFields.newPersonHandleField()
				.mapsTo(ArtifactFields.CREATOR)
				.identity(fieldIdentity)
				.readOnly();
	}

	@Override
	@NonNull
	public DefaultFieldBuilder<PersonHandle> createZephyrModifiedByField(@NonNull ManagedFields managedFields) {
		// Maps to the modified-by field and is read-only, like the creator field.
		final String fieldIdentity = ZEPHYR_MODIFIED_BY_FIELD_ID_NAME;
		return managedFields.newPersonHandleField()
				.mapsTo(ArtifactFields.MODIFIED_BY)
				.identity(fieldIdentity)
				.readOnly();
	}
}
