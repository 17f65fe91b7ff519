/*
 * Fetches one person from the server by internal id and maps it to a Person. The id comes from the
 * handle, an NSQL request filtered on it is sent over an authenticated SOAP call, and the returned
 * records must number exactly one before their fields are copied into the builder.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetPersonFilter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetPersonResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetPersonResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmPersonSchema;

import java.text.MessageFormat;
import java.util.List;

import javax.inject.Inject;

public class CaPpmRetrievePersonOperation extends RetrievePersonOperation {

	@Inject
	SoapClient soapClient;

	@Inject
	protected AuthenticationStateProvider authState;

	@Override
	protected Person retrievePerson(PersonHandle personHandle) throws PersonNotFoundException {
		Long internalId = personHandle.getAttributeChecked(CaPpmPersonFields.ID);

		// The id is passed on as a string only for the error messages raised in getValidResource.
		List<CaPpmGetPersonResponseRecord> resources = getResourceResponseByInternalId(internalId).getRecords();
		CaPpmGetPersonResponseRecord resource = getValidResource(resources, String.valueOf(internalId));
		return convert(resource);
	}

	private CaPpmGetPersonResponse getResourceResponseByInternalId(Long internalId) {
		CaPpmNsqlRequest<?> request = CaPpmNsqlRequest.forSingleResult(CaPpmGetPersonFilter.forInternalId(internalId));

		SoapRequest call = soapClient.createCall();
		// The authentication header is added to this call, built from the current authentication
		// state.
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));
		return call.execute(CaPpmGetPersonResponse.class, request).getBody();
	}

	private CaPpmGetPersonResponseRecord getValidResource(List<CaPpmGetPersonResponseRecord> resources,
			String internalId) {
		// No records means the person does not exist, reported as PersonNotFoundException; id 42
		// gives the message "Resource identified as '42' not found." since MessageFormat turns
		// each doubled quote into one.
		if (resources.isEmpty()) {
			throw new PersonNotFoundException(MessageFormat.format("Resource identified as ''{0}'' not found.",
					internalId));
		}
		// More than one record throws IllegalStateException rather than PersonNotFoundException,
		// so callers see different failures for zero and for many.
		Preconditions.checkState(resources.size() == 1, "Found multiple users identified as ''%s''.", internalId);
		return resources.get(0);
	}

	private Person convert(CaPpmGetPersonResponseRecord resource) {
		// Eight attributes are copied one to one from the record; nothing else is set on the
		// person.
		return newPersonBuilder() //
				.setAttribute(CaPpmPersonSchema.INTERNAL_ID, resource.getInternalId()) //
				.setAttribute(CaPpmPersonSchema.USER_ID, resource.getUserId()) //
				.setAttribute(CaPpmPersonSchema.UNIQUE_NAME, resource.getUniqueName()) //
				.setAttribute(CaPpmPersonSchema.FIRST_NAME, resource.getFirstName()) //
				.setAttribute(CaPpmPersonSchema.LAST_NAME, resource.getLastName()) //
				.setAttribute(CaPpmPersonSchema.FULL_NAME, resource.getFullName()) //
				.setAttribute(CaPpmPersonSchema.EMAIL, resource.getEmail()) //
				.setAttribute(CaPpmPersonSchema.USER_NAME, resource.getUserName()) //
				.create();
	}

}
