/*
 * Picks one of two fixed authentication scheme lists by a boolean flag. Both lists hold Negotiate,
 * Kerberos, Digest and Basic in that order, and the NTLM-enabled list puts NTLM in front of them.
 * Each provider is a stateless singleton that returns the same list on every call.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.AuthenticationPreferencesProvider;

import java.util.List;

public class AuthenticationPreferencesProviders {

    private static final class NtlmEnabledAuthenticationPreferencesProvider implements AuthenticationPreferencesProvider {

        /**
         * ImmutableList makes this shared constant read-only, so a caller that tries to modify the
         * returned list gets an exception instead of changing it for every other caller.
         */
        private static final ImmutableList<String> AUTH_PREF_WITH_NTLM = ImmutableList
                .of("NTLM", "Negotiate", "Kerberos", "Digest", "Basic");

        @Override
        public List<String> provideAuthenticationPreferences() {
            return AUTH_PREF_WITH_NTLM;
        }

    }

    private static final class NoNtlmAuthenticationPreferencesProvider implements AuthenticationPreferencesProvider {

        private static final ImmutableList<String> AUTH_PREF_WITHOUT_NTLM = ImmutableList
                .of("Negotiate", "Kerberos", "Digest", "Basic");

        @Override
        public List<String> provideAuthenticationPreferences() {
            return AUTH_PREF_WITHOUT_NTLM;
        }

    }

    private static final AuthenticationPreferencesProvider WITH_NTLM = new NtlmEnabledAuthenticationPreferencesProvider();
    private static final AuthenticationPreferencesProvider WITHOUT_NTLM = new NoNtlmAuthenticationPreferencesProvider();

    public static AuthenticationPreferencesProvider get(boolean enableNtlmAuthentication) {
        return enableNtlmAuthentication ? WITH_NTLM : WITHOUT_NTLM;
    }
}
