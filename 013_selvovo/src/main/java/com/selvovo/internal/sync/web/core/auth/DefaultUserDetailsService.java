/*
 * Looks up the one configured user. A username matches only when it equals the name stored in web
 * preferences and a non-empty password is stored, and the match yields details with that password
 * and the USER role.
 */
package com.selvovo.internal.sync.web.core.auth;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.server.core.web.container.WebPreferencesManager;

import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * User details lookup class
 * 
 */
public class DefaultUserDetailsService implements UserDetailsService {

    /**
     * Resolved once at construction, while preferences themselves are reloaded on every lookup.
     */
    private final WebPreferencesManager webPreferencesManager = SyncModuleContainer.getWebContainerManager()
            .getWebPreferencesManager();

    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        final WebPreferences prefs = webPreferencesManager.load();
        if (username != null && username.equals(prefs.getUsername()) && prefs.getPassword() != null
                && prefs.getPassword().length() > 0) {
            return new User(prefs.getUsername(), prefs.getPassword(), true, true, true, true, DefaultAuthenticationProvider.ROLES);
        }
        // Any other name, null included, or an empty stored password ends here.
        throw new UsernameNotFoundException("Username not found");
    }
}
