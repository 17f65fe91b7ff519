/*
 * Looks up ALM users for person fields. Searches on ID or USER_NAME fetch exactly one user by name
 * through the REST client. That user becomes a PersonHandle carrying the scope's domain and
 * project. Other fields produce no results.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmPersonSchema;
import com.selvovo.connector.hp.alm.model.HpAlmUser;

import javax.inject.Inject;

public class HpAlmSearchPersonOperation extends SearchPersonOperation {
	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected void performSearch(PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
			PersonHandleVisitor visitor) {
		ValueWithLabel domain = personSearchScope.getAttributeChecked(HpAlmPersonSchema.DOMAIN);
		ValueWithLabel project = personSearchScope.getAttributeChecked(HpAlmPersonSchema.PROJECT);
		// Any other field returns without calling the visitor. The value is cast to String, so a
		// non-String value throws ClassCastException.
		if (field.equals(HpAlmPersonSchema.ID) || field.equals(HpAlmPersonSchema.USER_NAME)) {
			String username = (String) valueToSearchFor;
			fetchSingleUser(username, domain, project, visitor);
		}
	}

	private void fetchSingleUser(String username, final ValueWithLabel domain, final ValueWithLabel project,
			PersonHandleVisitor visitor) {
		// The username is passed as the template argument for the users resource in the given
		// domain and project.
		HpAlmUser user = client.createGet(
				"/rest/domains/{#domain}/projects/{#project}/customization/users/{username}", username).execute(HpAlmUser.class).getPayload();
		visitor.accept(convertToHandle(user, domain, project));
	}

	/**
	 * The handle's ID comes from the user's name through the entity conversion; domain and project
	 * are copied from the search scope.
	 */
	private PersonHandle convertToHandle(HpAlmUser user, ValueWithLabel domain, ValueWithLabel project) {
		PersonHandleBuilder builder = newPersonHandleBuilder();
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		conversion.convert(user.getName()).applyTo(HpAlmPersonSchema.ID);
		builder.setAttribute(HpAlmPersonSchema.DOMAIN, domain);
		builder.setAttribute(HpAlmPersonSchema.PROJECT, project);
		return builder.create();
	}
}
