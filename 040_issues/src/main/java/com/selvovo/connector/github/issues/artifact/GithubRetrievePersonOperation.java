/*
 * Retrieves a person with a GET on /users/{#person-id} and maps the GitHub user onto a new person
 * builder. The login becomes both ID and username, the email is copied, and the display name falls
 * back to the login when the name is null or empty.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.github.issues.model.GithubUser;

import javax.inject.Inject;

public class GithubRetrievePersonOperation extends RetrievePersonOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
		GithubUser user = client.doGet("/users/{#person-id}", GithubUser.class);
		return convertPerson(user, newPersonBuilder());
	}

	/**
	 * All four person fields go through one conversion bound to the builder, and the person is
	 * created only after every field is applied.
	 */
	private Person convertPerson(GithubUser user, PersonBuilder builder) {
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		conversion.convert(user.getLogin()).applyTo(PersonFields.ID);
		// For example, a user with login "abc" and an empty name gets the display name "abc".
		String displayName = Strings.isNullOrEmpty(user.getName()) ? user.getLogin() : user.getName();
		conversion.convert(displayName).applyTo(PersonFields.DISPLAY_NAME);
		conversion.convert(user.getEmail()).applyTo(PersonFields.EMAIL);
		conversion.convert(user.getLogin()).applyTo(PersonFields.USERNAME);
		return builder.create();
	}
}
