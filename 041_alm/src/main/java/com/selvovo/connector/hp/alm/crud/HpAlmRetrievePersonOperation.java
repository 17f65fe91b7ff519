/*
 * Reads one ALM user over REST and maps it to a Person. The user name fills both the id and
 * user-name fields, and full name and email fill their own fields. Domain and project are copied
 * from the incoming handle, not from the REST reply.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonBuilder;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmPersonSchema;
import com.selvovo.connector.hp.alm.model.HpAlmUser;

import javax.inject.Inject;

public class HpAlmRetrievePersonOperation extends RetrievePersonOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
		return convertToPerson(getAlmUser(), personHandle);
	}

	private HpAlmUser getAlmUser() {
		// No arguments are passed to createGet, so this method fills none of the path
		// placeholders, {#id} included, and the person handle is not used to build the request.
		return client.createGet("/rest/domains/{#domain}/projects/{#project}/customization/users/{#id}")
				.execute(HpAlmUser.class).getPayload();
	}

	private Person convertToPerson(HpAlmUser user, PersonHandle personHandle) {
		PersonBuilder builder = newPersonBuilder();
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		// Values go through the injected entity conversion bound to this builder, which applies
		// each one to the named person schema field.
		conversion.convert(user.getName()).applyTo(HpAlmPersonSchema.ID);
		conversion.convert(user.getName()).applyTo(HpAlmPersonSchema.USER_NAME);
		conversion.convert(user.getFullName()).applyTo(HpAlmPersonSchema.NAME);
		conversion.convert(user.getEmail()).applyTo(HpAlmPersonSchema.EMAIL);
		// The handle must carry ValueWithLabel values for domain and project.
		builder.setAttribute(HpAlmPersonSchema.DOMAIN,
				personHandle.getAttribute(HpAlmFieldTemplates.DOMAIN));
		// Project is read from the generic ArtifactFields.PROJECT attribute, while domain comes
		// from the connector's own DOMAIN template.
		builder.setAttribute(HpAlmPersonSchema.PROJECT,
				personHandle.getAttribute(ArtifactFields.PROJECT));
		return builder.create();
	}

}
