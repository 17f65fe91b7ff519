/*
 * Converts Jira users to person handles and back. On the way in, a user whose identity is null or
 * empty gives null, and a missing display name becomes an empty string. On the way out, the
 * handle's id and display name are converted to strings. The id is then stored as the account id
 * on a standard cloud repository and as the user name otherwise, which is decided from the
 * injected repository state on each call.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class JiraPersonValueConverter implements ToEntityValueConverter<JiraUser, PersonHandle>,
		ToModelValueConverter<PersonHandle, JiraUser> {

	private static final Logger LOGGER = LoggerFactory.getLogger(JiraPersonValueConverter.class);

	@Inject
	private PersonHandleBuilder personHandleBuilder;

	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public @Nullable PersonHandle toEntityValue(Entity entity, Field<PersonHandle> field, JiraUser value) {
		if (hasIdentity(value)) {
			// This uses the injected builder directly, unlike JiraPersonToPersonHandleConverter,
			// which starts from an empty builder.
			return personHandleBuilder.id(Preconditions.checkNotNull(value.getIdentity()))
					.displayName(Strings.nullToEmpty(value.getDisplayName())).create();
		}
		return null;
	}

	private boolean hasIdentity(JiraUser value) {
		return !Strings.isNullOrEmpty(value.getIdentity());
	}

	@Override
	public @Nullable JiraUser toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle value) {
		String userId = conversions.forEntity(value).convertValueOf(PersonFields.ID).to(String.class);
		String displayName = conversions.forEntity(value).convertValueOf(PersonFields.DISPLAY_NAME).to(String.class);
		// Only the id is required; a null display name is still set on the user.
		if (userId != null) {
			JiraUser user = new JiraUser();
			user.setDisplayName(displayName);
			if (isCloud()) {
				user.setAccountId(userId);
			} else {
				user.setName(userId);
			}
			return user;
		} else {
			// Without an id no user is built, and null is returned after this debug entry.
			LOGGER.debug("Unable to create user without userId for personhandle field identity: {}",
					field.getIdentity());
		}

		return null;
	}

	private boolean isCloud() {
		return new JiraRepositoryStateRetriever().isStandardCloud(repositoryStateProvider);
	}
}
