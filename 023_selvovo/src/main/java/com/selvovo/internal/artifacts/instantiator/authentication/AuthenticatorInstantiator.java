/*
 * Narrows the SPI instantiator contract to Authenticator, giving Guice a distinct type to bind.
 */
package com.selvovo.internal.artifacts.instantiator.authentication;

import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.internal.artifacts.instantiator.SpiClassInstantiator;

public interface AuthenticatorInstantiator extends SpiClassInstantiator<Authenticator> {

}
