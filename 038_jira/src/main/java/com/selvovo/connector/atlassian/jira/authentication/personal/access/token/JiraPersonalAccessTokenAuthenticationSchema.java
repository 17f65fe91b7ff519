/*
 * Declares the fields for personal access token authentication. There is exactly one field, the
 * token, and defineFields returns it as a single-element immutable list whatever the scope.
 */
package com.selvovo.connector.atlassian.jira.authentication.personal.access.token;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.authentication.AuthenticationSchemaScope;
import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;

import java.util.List;

public class JiraPersonalAccessTokenAuthenticationSchema extends DefineAuthenticationSchema {

	/**
	 * The field is required and marked secret.
	 */
	public static final Field<String> PERSONAL_ACCESS_TOKEN = Fields.newStringField()
			.identity("jira_personal_access_token").label("Personal Access Token")
			.description("The personal access token generated with your Jira profile").required().secret().create();

	@Override
	@Blocking
	protected List<Field<?>> defineFields(AuthenticationSchemaScope scope) {
		// The scope is ignored, so every scope gets this one field.
		return ImmutableList.of(PERSONAL_ACCESS_TOKEN);
	}

}
