/*
 * Declares the two required settings for API key login, a client ID and a key secret;
 * HpAlmApiKeyPerformAuthentication reads both to build its login request.
 */
package com.selvovo.connector.hp.alm.authentication;

import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;

public class HpAlmApiKeyAuthenticationSchema extends DefineAuthenticationSchema {

	public static final Field<String> CLIENT_ID = Fields.newStringField().label("Client ID")
			.description("To find the Client ID, please see ALM API documentation.").identity("client_id")
			.required().create();

	/**
	 * Flagged as secret, unlike the client ID.
	 */
	public static final Field<String> API_KEY_SECRET = Fields.newStringField().label("API Key Secret")
			.description("To find the API Key Secret, please see ALM API documentation.").identity("api_key_secret")
			.required().secret().create();
}
