/*
 * Looks up a Rally user for a person handle with one GET and turns that user into a Person; a
 * missing user is reported as PersonNotFoundException.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.UserResponse;
import com.selvovo.connector.rally.model.UserResult;
import com.selvovo.connector.rally.schema.RallyPersonHandleSchema;

import java.text.MessageFormat;

import javax.inject.Inject;

public class RallyRetrievePersonOperation extends RetrievePersonOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	/**
	 * RallyPersonCreator has no fields, so this single instance serves every retrieval on the
	 * operation.
	 */
	private final RallyPersonCreator personCreator = new RallyPersonCreator();

	@Override
	protected Person retrievePerson(PersonHandle personHandle) {
		String url = RallyUrlBuilder.forUser(personHandle).toUrl();

		UserResponse personResponse = client.doGet(url, UserResponse.class);

		UserResult responseObject = personResponse.getUser();
		// A response without a user object means the person was not found; the message names the
		// handle's ID attribute, not the URL.
		if (responseObject == null) {
			throw new PersonNotFoundException(MessageFormat.format("Person with id {0} not found",
					personHandle.getAttribute(RallyPersonHandleSchema.ID)));
		}

		return personCreator.createPersonFromUserResult(conversions, newPersonBuilder(), responseObject);
	}

}
