/*
 * Validates a username and password token against the single credential pair stored in web
 * preferences, reloading them on each call. It returns normally on success and throws
 * BadCredentialsException on any failure, so the caller takes a normal return as acceptance.
 */
package com.selvovo.internal.sync.web.core.auth;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.server.core.web.container.WebPreferencesManager;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * Checks authentication against the username and password stored in the web preferences.
 */
public class SyncWebAuthenticationServiceBean implements UserAuthenticationService {

    private final WebPreferencesManager webPreferencesManager = SyncModuleContainer.getWebContainerManager()
            .getWebPreferencesManager();

    @Override
    public void validateCredentials(String username, Authentication authentication) throws AuthenticationException {

        // Other Authentication types are refused before their credentials are read.
        if (!(authentication instanceof UsernamePasswordAuthenticationToken)) {
            throw new BadCredentialsException("Only UsernamePasswordAuthenticationToken is supported");
        }

        Object tokenPassword = ((UsernamePasswordAuthenticationToken) authentication).getCredentials();
        if (tokenPassword == null) {
            throw new BadCredentialsException("Bad credentials", null);
        }

        String providedPassword = tokenPassword.toString();
        // Null credentials, or ones whose toString is empty, fail before preferences are loaded.
        if (providedPassword.length() == 0) {
            throw new BadCredentialsException("Bad credentials", null);
        }

        boolean credentialsValidated = false;

        final WebPreferences prefs = webPreferencesManager.load();
        // Succeeds only if the username equals the stored one, the stored password is non-empty,
        // and it equals the supplied text exactly; e.g. stored 'admin'/'pw' with token 'pw'
        // passes, token 'PW' fails.
        if (!isNotNullAndEqualTo(username, prefs.getUsername()) || !isNotNullAndNotEmpty(prefs.getPassword())
                || !prefs.getPassword().equals(providedPassword)) {
            credentialsValidated = false;
        } else {
            credentialsValidated = true;
        }

        if (!credentialsValidated) {
            throw new BadCredentialsException("Bad credentials", null);
        }
    }

    /**
     * False for a null username or one not exactly equal to the stored name.
     */
    private boolean isNotNullAndEqualTo(final String username, final String prefsUsername) {
        if (username == null || !username.equals(prefsUsername)) {
            return false;
        }
        return true;
    }

    /**
     * False for a null or zero-length stored password.
     */
    private boolean isNotNullAndNotEmpty(final String password) {
        if (password == null || password.length() <= 0) {
            return false;
        }
        return true;
    }
}
