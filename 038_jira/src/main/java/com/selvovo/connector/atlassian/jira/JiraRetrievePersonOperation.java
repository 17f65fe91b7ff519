/*
 * Looks up one Jira user by username and turns it into a Person, copying name, display name, email
 * and active flag from the user endpoint's reply into a builder from the base operation.
 */
package com.selvovo.connector.atlassian.jira;

import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.schema.JiraPersonSchema;

import javax.inject.Inject;

public class JiraRetrievePersonOperation extends RetrievePersonOperation {

	@Inject
	private RestClient client;

	@Override
	protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
		// The search operation here fills handle IDs from the Jira user name, so this id is passed
		// straight through as the username query parameter.
		String username = personHandle.getId();
		JiraUser user = client.createGet("/user?username={username}", username).execute(JiraUser.class).getPayload();
		PersonBuilder builder = newPersonBuilder();
		builder.setAttribute(JiraPersonSchema.NAME, user.getName());
		builder.setAttribute(JiraPersonSchema.DISPLAY_NAME, user.getDisplayName());
		builder.setAttribute(JiraPersonSchema.EMAIL, user.getEmailAddress());
		builder.setAttribute(JiraPersonSchema.ACTIVE, user.isActive());
		return builder.create();
	}

}
