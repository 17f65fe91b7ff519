package com.selvovo.connector.rally.authentication;

import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;

/**
 * Describes how this authentication type collects capabilities.
 * 
 */
public class RallyApiKeyAuthenticationSchema extends DefineAuthenticationSchema {

	/**
	 * API key value, {@link String}.
	 */
	public static final Field<String> API_KEY = Fields.newStringField().identity("api_key").label("Broadcom Rally API Key")
			.description("API key from your Broadcom Rally Application Manager").required().secret().create();
}
