/*
 * Declares the two fields the email and API token login asks for, both required: an email address
 * mapped onto the shared person email field, and an API token marked secret. defineFields returns
 * both for any scope.
 */
package com.selvovo.connector.atlassian.jira.authentication.apitoken;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.schema.Fields;

import java.util.List;

public class JiraEmailAddressApiTokenAuthenticationSchema extends DefineAuthenticationSchema {
	public static final Field<String> EMAIL = Fields.newStringField().mapsTo(PersonFields.EMAIL)
			.description("The email address used to create the API token").required().create();

	public static final Field<String> API_TOKEN = Fields.newStringField().identity("jira_authentication_api_token")

			.label("Jira API Token")
			.description(
					"The API token generated with your email address in the Jira ID Provider (i.e. https://id.atlassian.com)")
			.required().secret().create();

	@Override
	@Blocking
	protected List<Field<?>> defineFields(AuthenticationSchemaScope scope) {
		// ImmutableList.of infers a list of Field<String>, which is not assignable to
		// List<Field<?>>, so the raw cast is needed. The scope argument is ignored, so every scope
		// gets the same two fields in this order.
		return (List) ImmutableList.of(EMAIL, API_TOKEN);
	}

}
