/*
 * Authenticator for the memory connector that registers under the identifier "memory.token" and
 * asks for one string value, the API token. Its only binding ties authentication to the nested
 * schema class below.
 */
package com.selvovo.artifacts.test;

import com.selvovo.artifacts.authentication.spi.AbstractAuthenticator;
import com.selvovo.artifacts.authentication.spi.AuthenticatorOperationBinder;
import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.Fields;

/**
 * An authenticator of the memory connector, asking for an API token.
 */
public class TokenAuthenticator extends AbstractAuthenticator {

	/**
	 * Passed to the superclass together with the label "API token".
	 */
	public static final String ID = "memory.token";

	public TokenAuthenticator() {
		super(ID, "API token");
	}

	@Override
	protected void bindAuthentication(AuthenticatorOperationBinder binder) {
		binder.bindAuthenticationSchemaTo(TokenSchema.class);
	}

	public static class TokenSchema extends DefineAuthenticationSchema {
		/**
		 * Created once when the schema class is initialised, with the identity "token" naming the
		 * value to supply.
		 */
		public static final Field<String> TOKEN = Fields.newStringField().identity("token").label("Token")
				.description("The API token of the user").create();
	}
}
