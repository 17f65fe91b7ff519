package com.selvovo.internal.sync.web.core.auth;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.authentication.rememberme.TokenBasedRememberMeServices;

/**
 * The sync-web remember-me services: a signed-token cookie made from the key and the user details service.
 */
public class DefaultRememberMeServices extends TokenBasedRememberMeServices {

    public DefaultRememberMeServices(String key, UserDetailsService userDetailsService) {
        super(key, userDetailsService);
    }
}
