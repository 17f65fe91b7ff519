package com.selvovo.artifacts.authentication.spi;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.authentication.AuthenticationInterceptor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Binds {@link AuthenticatorOperation} classes to specific implementations
 * 
 */
public class AuthenticatorOperationBinder {

	/**
	 * Keyed by operation base type, with the implementation class as the value. At most one
	 * implementation per key.
	 */
	private final Map<Class<?>, Class<?>> bindings = new HashMap<>();

	/**
	 * Package-private, so only classes in this package can create a binder.
	 */
	AuthenticatorOperationBinder() {
	}

	/**
	 * Bind the {@link AuthenticatorOperation} that defines the {@link Schema} for the
	 * {@link AuthenticationSchemaScope}.
	 * 
	 * @param implementationClass
	 *            the implementation class
	 */
	public void bindAuthenticationSchemaScopeTo(Class<? extends DefineAuthenticationSchemaScope> implementationClass) {
		checkType(implementationClass);
		// Binding the same operation twice fails with IllegalStateException instead of replacing
		// the first binding. A null class fails earlier in checkType.
		Preconditions.checkState(!bindings.containsKey(DefineAuthenticationSchemaScope.class),
				"DefineAuthenticationSchemaScope is already bound");
		bindings.put(DefineAuthenticationSchemaScope.class, implementationClass);
	}

	/**
	 * Bind the {@link AuthenticatorOperation} that defines the {@link Schema} for a set of authentication settings.
	 * 
	 * @param implementationClass
	 *            the implementation class
	 */
	public void bindAuthenticationSchemaTo(Class<? extends DefineAuthenticationSchema> implementationClass) {
		checkType(implementationClass);
		Preconditions.checkState(!bindings.containsKey(DefineAuthenticationSchema.class),
				"DefineAuthenticationSchema is already bound");
		bindings.put(DefineAuthenticationSchema.class, implementationClass);
	}

	/**
	 * Bind the {@link AuthenticatorOperation} that authenticates.
	 * 
	 * @param implementationClass
	 *            the implementation class
	 */
	public void bindAuthenticationTo(Class<? extends PerformAuthentication> implementationClass) {
		checkType(implementationClass);
		Preconditions.checkState(!bindings.containsKey(PerformAuthentication.class),
				"PerformAuthentication is already bound");
		bindings.put(PerformAuthentication.class, implementationClass);
	}

	/**
	 * 
	 * Bind the {@link AuthenticationInterceptor} to an implementation class.
	 * 
	 * @param implementationClass
	 *            the implementation class
	 */
	public void bindInterceptorTo(Class<? extends AuthenticationInterceptor> implementationClass) {
		checkType(implementationClass);
		Preconditions.checkState(!bindings.containsKey(AuthenticationInterceptor.class), "Interceptor is already bound");
		bindings.put(AuthenticationInterceptor.class, implementationClass);
	}

	// ---- Package-protected methods

	/**
	 * Get the {@link AuthenticatorOperation} class for the specified type.
	 * 
	 * @param bindingClass
	 *            the class that describes the AuthenticatorOperation
	 * @return the AuthenticatorOperation class, or null if none are bound
	 */
	@SuppressWarnings("unchecked")
	@Nullable
	<V> Class<? extends V> getBinding(Class<V> bindingClass) {
		checkType(bindingClass);
		// The cast holds because each bind method stores only a subclass of its key. Returns null
		// when nothing is bound.
		return (Class<? extends V>) bindings.get(bindingClass);
	}

	// ---- Private methods

	private void checkType(Class<?> type) {
		// Throws NullPointerException for a null class.
		Preconditions.checkNotNull(type, "Must provide a class");
	}
}
