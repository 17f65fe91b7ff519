/*
 * Supplies proxy authentication preferences with NTLM on by default. NTLM is off only when the
 * system property reads "true" in any case, and the property is checked on every get call.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.rest.AuthenticationPreferencesProvider;

public final class ProxyAuthenticationPreferenceProvider {

	private static final String SYS_PROP_PROXY_NTLM_DISABLED = "artifacts.proxyNtlmDisabled";

	public static AuthenticationPreferencesProvider get() {
		boolean ntlmEnabled = !Boolean.getBoolean(SYS_PROP_PROXY_NTLM_DISABLED);
		return AuthenticationPreferencesProviders.get(ntlmEnabled);
	}

	private ProxyAuthenticationPreferenceProvider() {
	}

}
