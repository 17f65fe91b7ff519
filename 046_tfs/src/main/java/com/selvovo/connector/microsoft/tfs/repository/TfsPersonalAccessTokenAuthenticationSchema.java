/*
 * Declares the sign-in form for personal access tokens. It has one required, secret string field
 * identified as token, and the authenticator binds this form as its schema.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;

public class TfsPersonalAccessTokenAuthenticationSchema extends DefineAuthenticationSchema {

	public static final Field<String> AUTH_TOKEN = Fields.newStringField().secret()
			.identity("token")
			.label("Personal Access Token")
			.description(
					"See our Connector Docs for required permissions ('scopes'). To find the Personal Access Token, review Microsoft\u2019s PAT docs.")
			.required().create();

}
