/*
 * Hands out Connection proxies that take a real connection from the delegate provider only on the
 * first ordinary JDBC call, then forward all later calls to it. Calls to close, commit, rollback
 * and setSavepoint are refused, so transaction control stays outside the callers. The
 * ConnectionFacade methods let other code check for and fetch the underlying connection. Each
 * get() builds a new proxy with its own handler and its own lazily set delegate.
 */
package com.selvovo.internal.artifacts.sql;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.google.common.reflect.AbstractInvocationHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Savepoint;
import java.text.MessageFormat;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides a {@link Connection} proxy that, when used, ensures that the connection is open. The connection is used, but
 * not managed; callers must not perform commits or rollbacks. The connection target is obtained from the delegate
 * {@link Provider} only if the {@link Connection} proxy methods are called.
 * <p>
 * Use this type when an expensive target Connection may not be used.
 * </p>
 * 
 */
public class DelayedInitializationConnectionProvider implements Provider<Connection> {
	private static class ConnectionInvocationHandler extends AbstractInvocationHandler implements ConnectionFacade {
		/**
		 * Method objects declared on Connection compare equal to the ones the proxy passes to
		 * handleInvocation, so contains() matches these calls.
		 */
		private static final Set<Method> PROHIBITED_CONNECTION_METHODS = ImmutableSet.of(
				getMethod(Connection.class, "close"),
				getMethod(Connection.class, "commit"),
				getMethod(Connection.class, "rollback"),
				getMethod(Connection.class, "rollback", Savepoint.class),
				getMethod(Connection.class, "setSavepoint", String.class),
				getMethod(Connection.class, "setSavepoint"));

		private static final Set<Method> CONNECTION_FACADE_METHODS = ImmutableSet.of(
				getMethod(ConnectionFacade.class, "getDelegate"),
				getMethod(ConnectionFacade.class, "hasDelegate"));

		private final Provider<Connection> provider;
		@Nullable
		private Connection delegate;

		public ConnectionInvocationHandler(final Provider<Connection> provider) {
			this.provider = checkNotNull(provider);
		}

		private static Method getMethod(final Class<?> methodClass, final String name, final Class<?>... parameterTypes) {
			try {
				return methodClass.getDeclaredMethod(name, parameterTypes);
			} catch (NoSuchMethodException e) {
				// Turns the checked lookup failure into an unchecked one, so the static set
				// initializers can call this method.
				throw new IllegalStateException(name, e);
			}
		}

		@Override
		protected Object handleInvocation(final Object proxy, final Method method, final Object[] args)
				throws Throwable {
			if (CONNECTION_FACADE_METHODS.contains(method)) {
				// Facade calls run on this handler itself, so they never cause the real connection
				// to be obtained.
				return method.invoke(this, args);
			}
			if (PROHIBITED_CONNECTION_METHODS.contains(method)) {
				throw new IllegalStateException(MessageFormat.format(
						"Must not call {0}, SQL transport will do this automatically", method.getName()));
			}
			try {
				// The first forwarded call asks the provider for the real connection. For example,
				// prepareStatement on a fresh proxy obtains it, and the next call reuses it.
				return method.invoke(getOrCreateDelegate(), args);
			} catch (InvocationTargetException e) {
				// Rethrows the target's own exception, such as an SQLException, instead of
				// reflection's wrapper.
				throw e.getCause();
			}
		}

		@Override
		public String toString() {
			return MoreObjects.toStringHelper(Connection.class).add("delegate", delegate)
					.add("instance", System.identityHashCode(this)).toString();
		}

		private Connection getOrCreateDelegate() {
			if (delegate == null) {
				delegate = provider.get();
			}
			return checkNotNull(delegate);
		}

		@Override
		public Connection getDelegate() {
			// Throws NullPointerException if no forwarded call has obtained the real connection
			// yet; check hasDelegate first.
			return checkNotNull(delegate);
		}

		@Override
		public boolean hasDelegate() {
			return delegate != null;
		}
	}

	private final Provider<Connection> delegateProvider;

	@Inject
	DelayedInitializationConnectionProvider(final PoolingConnectionProvider delegateProvider) {
		// The cast selects the general constructor, making the injected pooling provider the
		// source of real connections.
		this((Provider<Connection>) delegateProvider);
	}

	DelayedInitializationConnectionProvider(final Provider<Connection> provider) {
		delegateProvider = checkNotNull(provider);
	}

	@Override
	public Connection get() {
		final ConnectionInvocationHandler handler = new ConnectionInvocationHandler(delegateProvider);
		final Class<?>[] interfaces = { Connection.class, ConnectionFacade.class };
		// Both interfaces are implemented, so callers can cast the returned Connection to
		// ConnectionFacade.
		return (Connection) Proxy.newProxyInstance(SqlConnectionProvider.class.getClassLoader(), interfaces, handler);
	}
}
