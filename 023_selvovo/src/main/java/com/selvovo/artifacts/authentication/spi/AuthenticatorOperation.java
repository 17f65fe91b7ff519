package com.selvovo.artifacts.authentication.spi;

import java.util.concurrent.Callable;

/**
 * An operation that is performed by the {@link AbstractAuthenticator} to collaborate with an external
 * repository.
 * <p>
 * Use {@link AuthenticatorOperationBinder} to bind classes implementing {@link AuthenticatorOperation} to an {@link AbstractAuthenticator}.
 * Those bound classes may be annotated with Guice {@link Inject}. Subclasses should design the constructor
 * appropriately, or use field injection. 
 * 
 * @see AuthenticatorOperationBinder
 * @param <T>
 *            the result type
 */
public interface AuthenticatorOperation<T> extends Callable<T> {
}
