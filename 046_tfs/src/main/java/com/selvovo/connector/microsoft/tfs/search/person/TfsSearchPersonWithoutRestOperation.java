/*
 * Performs the same person search as the REST variant, but through the TFS SDK's
 * IdentityManagementService2 instead of REST, and it sits behind the opposite availability
 * predicate. Each search takes a connection from the injected provider and wraps it in a new
 * identity service. It picks an IdentitySearchFactor from the field and reads identities for the
 * single value. Each identity in the returned row becomes a person handle with the same attributes
 * the REST variant sets.
 */
package com.selvovo.connector.microsoft.tfs.search.person;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.webservices.IdentityManagementException;
import com.microsoft.tfs.core.clients.webservices.IdentityManagementService2;
import com.microsoft.tfs.core.clients.webservices.IdentitySearchFactor;
import com.microsoft.tfs.core.clients.webservices.MembershipQuery;
import com.microsoft.tfs.core.clients.webservices.ReadIdentityOptions;
import com.microsoft.tfs.core.clients.webservices.TeamFoundationIdentity;
import com.microsoft.tfs.core.ws.runtime.exceptions.SOAPFault;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestV4Dot1NotAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchema;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.inject.Inject;

/**
 * Search for a person using the TFS identity service provided by the {@link IdentityManagementService2} class.
 */
@ConditionalOperation(TfsRestV4Dot1NotAvailablePredicate.class)
public class TfsSearchPersonWithoutRestOperation extends SearchPersonOperation {

	/**
	 * Supplies the team project collection connection for each search.
	 */
	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	/**
	 * The scope is ignored. A field that matches none of the three checks sends no query and
	 * visits nothing, rather than throwing.
	 */
	@Override
	protected void performSearch(PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
			PersonHandleVisitor visitor) {
		TFSTeamProjectCollection connection = tfs.get();
		IdentityManagementService2 identityManagementService = new IdentityManagementService2(connection);

		// Both display-name fields search by the DISPLAY_NAME factor.
		if (isDisplayName(field)) {
			searchByDisplayName(String.valueOf(valueToSearchFor), identityManagementService, visitor);
		} else if (isAccountName(field)) {
			searchByAccountName(String.valueOf(valueToSearchFor), identityManagementService, visitor);
		} else if (isEmail(field)) {
			searchByEmail(String.valueOf(valueToSearchFor), identityManagementService, visitor);
		}
	}

	private boolean isDisplayName(Field<?> field) {
		return field.equals(TfsPersonSchema.DISPLAY_NAME) || field.equals(TfsPersonSchema.TFS_DISPLAY_NAME);
	}

	private boolean isAccountName(Field<?> field) {
		return field.equals(TfsPersonSchema.ACCOUNT_NAME);
	}

	private boolean isEmail(Field<?> field) {
		return field.equals(TfsPersonSchema.EMAIL);
	}

	private void searchByDisplayName(String value, IdentityManagementService2 identityManagementService,
			PersonHandleVisitor visitor) {
		search(value, identityManagementService, visitor, IdentitySearchFactor.DISPLAY_NAME);
	}

	private void searchByAccountName(String value, IdentityManagementService2 identityManagementService,
			PersonHandleVisitor visitor) {
		search(value, identityManagementService, visitor, IdentitySearchFactor.ACCOUNT_NAME);
	}

	private void searchByEmail(String value, IdentityManagementService2 identityManagementService,
			PersonHandleVisitor visitor) {
		search(value, identityManagementService, visitor, IdentitySearchFactor.MAIL_ADDRESS);
	}

	/**
	 * Converts and visits each matched identity in the order the service returned them.
	 */
	private void search(String value, IdentityManagementService2 identityManagementService, PersonHandleVisitor visitor,
			IdentitySearchFactor searchFactor) {
		Collection<TeamFoundationIdentity> matchedPersons = readIdentities(value, identityManagementService,
				searchFactor);

		for (TeamFoundationIdentity person : matchedPersons) {
			visitor.accept(convert(person));
		}
	}

	/**
	 * Sends a one-element value array, so a well-formed result holds exactly one row of identities
	 * for that value. Direct membership and extended properties are requested; convert later reads
	 * the Account and Domain properties.
	 */
	private Collection<TeamFoundationIdentity> readIdentities(String valueToSearchFor,
			IdentityManagementService2 identityManagementService, IdentitySearchFactor searchFactor) {
		try {
			TeamFoundationIdentity[][] result = identityManagementService.readIdentities(searchFactor,
					new String[] { valueToSearchFor }, MembershipQuery.DIRECT, ReadIdentityOptions.EXTENDED_PROPERTIES);
			// Any other shape, whether several rows or a null row, falls through to the empty
			// list.
			if (result.length == 1 && result[0] != null) {
				// We should receive only one TeamFoundationIdentity array (e.g. only one element with identities in
				// result array) for the one valueToSearchFor. Otherwise an empty list is returned.
				return Arrays.asList(result[0]);
			}
		} catch (IdentityManagementException | SOAPFault e) {
			// The failure is handed to propagate. If that call returns, the method goes on to
			// return the empty list.
			propagate(e);
		}
		return Collections.<TeamFoundationIdentity> emptyList();
	}

	/**
	 * Reads ID and domain from the "Account" and "Domain" properties through toString. The display
	 * name fills both the generic and the TFS display-name attributes.
	 */
	private PersonHandle convert(TeamFoundationIdentity person) {
		return newPersonHandleBuilder()
				.setAttribute(PersonFields.ID, person.getProperty("Account").toString())
				.setAttribute(PersonFields.DISPLAY_NAME, person.getDisplayName())
				.setAttribute(TfsFieldTemplates.TFS_DISPLAY_NAME, person.getDisplayName())
				.setAttribute(TfsFieldTemplates.DOMAIN, person.getProperty("Domain").toString())
				.create();
	}

}
