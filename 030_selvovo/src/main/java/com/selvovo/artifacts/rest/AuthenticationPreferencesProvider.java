package com.selvovo.artifacts.rest;

import com.selvovo.artifacts.authentication.AuthenticationInterceptor;

import java.util.List;

/**
 * Provides authentication preferences. In some cases, authentication preferences can be either
 * token- or password-based. When the server explicitly indicates authentication required, this 
 * interface provides a hint as to which is preferred.
 */
public interface AuthenticationPreferencesProvider extends AuthenticationInterceptor {
	
	/**
	 * Get the ordered list of auth IDs (e.g., basic, oauth1) that are preferred.
	 */
	public List<String> provideAuthenticationPreferences();

}
