/*
 * Holds the typed String field template for an authenticator's id, built on the matching
 * repository standard field.
 */
package com.selvovo.artifacts.authentication;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.schema.DefaultFieldTemplate;
import com.selvovo.internal.artifacts.schema.RepositoryStandardFields;

/**
 * {@link FieldTemplate}s for {@link AuthenticationSettings}s.
 * 
 */
public class AuthenticationSettingsFields {

	/**
	 * The private constructor blocks instantiation, so only the static constant is used.
	 */
	private AuthenticationSettingsFields() {
	}

	public static final FieldTemplate<String> AUTHENTICATOR_ID = new DefaultFieldTemplate<String>(
			RepositoryStandardFields.AUTHENTICATOR_ID, String.class);

}
