package com.selvovo.internal.artifacts.spi.authentication;

import com.selvovo.artifacts.spi.authentication.AuthenticationState;
import com.selvovo.internal.artifacts.state.StateStore;

/**
 * Default {@link AuthenticationState} backed by a {@link StateStore}.
 */
public class DefaultAuthenticationState extends AuthenticationState {

    /**
     * All authentication state lives in the given store; this subclass only binds the store to the
     * superclass.
     */
    public DefaultAuthenticationState(StateStore state) {
        super(state);
    }
}
