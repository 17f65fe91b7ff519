/*
 * Converts a person handle to a Jira user identifier. The handle's ID attribute is read, and the
 * factory that creates the identifier is chosen by a provider from the injected repository state.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactoryProvider;
import com.selvovo.connector.atlassian.jira.model.JiraUserIdentifier;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

class JiraPersonHandleUserIdentifierConverter implements ToModelValueConverter<PersonHandle, JiraUserIdentifier> {

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	public @Nullable JiraUserIdentifier toModelValue(Entity entity, Field<PersonHandle> field, PersonHandle value) {
		JiraUserFactoryProvider userFactoryProvider = new JiraUserFactoryProvider();
		// The checked getter is used, so a handle without an ID does not produce an identifier
		// with a null id.
		String userId = value.getAttributeChecked(PersonFields.ID);
		return userFactoryProvider.provideFactory(repositoryStateProvider).createJiraUserIdentifier(userId);
	}
}
