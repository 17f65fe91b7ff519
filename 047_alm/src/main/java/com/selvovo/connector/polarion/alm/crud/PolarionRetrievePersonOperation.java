/*
 * Resolves a person handle into a full Person by looking up the user over SOAP by ID and copying
 * that user's fields into a builder. retrievePerson reads the handle's ID and passes the lookup to
 * PolarionLookupUserOperation with the injected SOAP client and authentication state. It calls
 * buildPerson only when a user with a non-null ID came back.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;
import com.selvovo.connector.polarion.alm.schema.PolarionFieldTemplates;

import javax.inject.Inject;

public class PolarionRetrievePersonOperation extends RetrievePersonOperation {

	@Inject
	private SoapClient soapClient;

	@Inject
	private AuthenticationStateProvider stateProvider;

	@Override
	protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
		String id = personHandle.getAttributeChecked(PersonFields.ID);

		PolarionUser user = new PolarionLookupUserOperation(soapClient, stateProvider).lookupUser(id);
		// A missing user, or one returned without an ID, becomes a PersonNotFoundException rather
		// than a Person with no identity.
		if (user == null || user.getId() == null) {
			throw new PersonNotFoundException("Person with ID " + id + " could not be found.");
		}
		return buildPerson(user);
	}

	private Person buildPerson(PolarionUser user) {
		PersonBuilder personBuilder = newPersonBuilder();
		personBuilder.setAttribute(PersonFields.ID, user.getId());
		personBuilder.setAttribute(PersonFields.DISPLAY_NAME, user.getName());
		// The username is filled from the user ID as well, so the two attributes always match in
		// the built Person.
		personBuilder.setAttribute(PersonFields.USERNAME, user.getId());
		personBuilder.setAttribute(PersonFields.EMAIL, user.getEmail());
		personBuilder.setAttribute(PolarionFieldTemplates.PERSON_DESCRIPTION, user.getDescription());
		personBuilder.setAttribute(PolarionFieldTemplates.PERSON_URI, user.getUri());
		return personBuilder.create();
	}
}
