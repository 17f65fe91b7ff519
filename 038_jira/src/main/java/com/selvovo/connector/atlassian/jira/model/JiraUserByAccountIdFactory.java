/*
 * Implements the user factory for account-id-based users. Created users carry the id in accountId.
 * General identifiers use JiraUserIdIdentifier, while assignee identifiers use
 * JiraUserAccountIdIdentifier, with a no-argument variant for an unassigned issue. The Zephyr
 * creator and modified-by fields are built as read-only person-handle fields with account-id
 * identities.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.PersonHandle;

import org.eclipse.jdt.annotation.NonNull;

class JiraUserByAccountIdFactory implements JiraUserFactory {

	private static final String ZEPHYR_MODIFIED_BY_FIELD_ID_ACCOUNT_ID = "modifiedByAccountId";

	public JiraUserByAccountIdFactory() {
	}

	@NonNull
	@Override
	public JiraUser createWithIdAndDisplayName(@NonNull String userId, @NonNull String displayName) {
		return JiraUser.createWithAccountIdAndDisplayName(userId, displayName);
	}

	@NonNull
	@Override
	public JiraUser createWithId(@NonNull String userId) {
		return JiraUser.createWithAccountId(userId);
	}

	@NonNull
	@Override
	public JiraUserIdentifier createJiraUserIdentifier(@NonNull String userId) {
		// Returns a different identifier class from the assignee variant below, so the two methods
		// cannot be swapped.
		return new JiraUserIdIdentifier(userId);
	}

	/**
	 * For Jira Cloud, assignee is represented using field "accountId".
	 */
	@NonNull
	@Override
	public JiraUserIdentifier createUserIdentifierForAssigneeRequest(@NonNull final String userId) {
		return new JiraUserAccountIdIdentifier(userId);
	}

	/**
	 * For Jira Cloud, there is no key accountId if a user is unassigned (has no assignee).
	 */
	@NonNull
	@Override
	public JiraUserIdentifier createEmptyUserIdentifierForAssigneeRequest() {
		return new JiraUserAccountIdIdentifier();
	}

	@Override
	@NonNull
	public DefaultFieldBuilder<PersonHandle> createZephyrCreatorField(@NonNull ManagedFields managedFields) {
		// Maps to the artifact creator and returns the configured builder, leaving any further
		// building to the caller.
		final String fieldIdentity = "createdByAccountId";
		return managedFields.newPersonHandleField()
				.mapsTo(ArtifactFields.CREATOR)
				.identity(fieldIdentity)
				.readOnly();
	}

	@Override
	@NonNull
	public DefaultFieldBuilder<PersonHandle> createZephyrModifiedByField(@NonNull ManagedFields managedFields) {
		// Maps to the modified-by field under the identity "modifiedByAccountId". The field is
		// read-only, like the creator field.
		final String fieldIdentity = ZEPHYR_MODIFIED_BY_FIELD_ID_ACCOUNT_ID;
		return managedFields.newPersonHandleField()
				.mapsTo(ArtifactFields.MODIFIED_BY)
				.identity(fieldIdentity)
				.readOnly();
	}
}
