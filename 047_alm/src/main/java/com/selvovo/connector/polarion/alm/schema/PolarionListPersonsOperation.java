/*
 * Lists persons by fetching users from Polarion with one project SOAP call and mapping each user
 * onto a Person through the injected Conversions. Each Person is filled field by field from the
 * user record and then built.
 */
package com.selvovo.connector.polarion.alm.schema;

import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.person.ListPersonsOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;
import com.selvovo.connector.polarion.alm.model.project.soap.PolarionGetUsersRequest;
import com.selvovo.connector.polarion.alm.model.project.soap.PolarionGetUsersResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PolarionListPersonsOperation extends ListPersonsOperation {

	@Inject
	private SoapClient soapClient;
	@Inject
	private Conversions conversions;
	@Inject
	private AuthenticationStateProvider stateProvider;

	@Override
	protected List<Person> listPersons(PersonSearchScope personSearchScope) {
		// Sends a request with no parameters; personSearchScope is not used to build it.
		PolarionGetUsersResponse response = PolarionSoapOperation.createProjectOperation(soapClient, stateProvider)
				.execute(new PolarionGetUsersRequest(), PolarionGetUsersResponse.class);
		List<PolarionUser> users = response.getUsers();
		// One Person per returned user, in the order the users came back.
		List<Person> persons = new ArrayList<>();
		for (PolarionUser user : users) {
			persons.add(buildPerson(user));
		}
		return persons;
	}

	/**
	 * The conversion is bound to this builder, so each applyTo writes into the Person being built,
	 * and create must come after all of them.
	 */
	private Person buildPerson(PolarionUser user) {
		PersonBuilder personBuilder = newPersonBuilder();
		ToEntityValueConversion conversion = conversions.forEntity(personBuilder);

		// The user ID is written to both ID and USERNAME.
		conversion.convert(user.getId()).applyTo(PolarionPersonSchema.ID);
		conversion.convert(user.getId()).applyTo(PolarionPersonSchema.USERNAME);
		conversion.convert(user.getName()).applyTo(PolarionPersonSchema.DISPLAY_NAME);
		conversion.convert(user.getEmail()).applyTo(PolarionPersonSchema.EMAIL);
		conversion.convert(user.getDescription()).applyTo(PolarionPersonSchema.DESCRIPTION);
		conversion.convert(user.getUri()).applyTo(PolarionPersonSchema.URI);

		return personBuilder.create();
	}

}
