/*
 * Builds a person handle from a Jira user with a builder the caller passes in, or returns null
 * when the user's identity is null or empty.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraUser;

import org.eclipse.jdt.annotation.Nullable;

class JiraPersonToPersonHandleConverter {
	protected @Nullable PersonHandle toPersonHandle(JiraUser user, PersonHandleBuilder personHandleBuilder) {
		if (hasIdentity(user)) {
			// Starting from newEmptyBuilder means no attributes left in the caller's builder reach
			// the handle; hasIdentity has already ruled out null, so checkNotNull cannot fail.
			return personHandleBuilder.newEmptyBuilder().id(Preconditions.checkNotNull(user.getIdentity()))
					.displayName(Strings.nullToEmpty(user.getDisplayName())).create();
		}
		return null;
	}

	private boolean hasIdentity(JiraUser value) {
		return !Strings.isNullOrEmpty(value.getIdentity());
	}
}
