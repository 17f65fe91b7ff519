/*
 * Pools JDBC connections and hands each one out wrapped in a proxy that intercepts close. Closing
 * the proxy returns the connection to the pool. If any call through that proxy threw, the
 * connection is closed for good instead. After close, every other call fails.
 */
package com.selvovo.internal.artifacts.sql;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.reflect.AbstractInvocationHandler;
import com.google.common.reflect.Reflection;
import com.selvovo.internal.artifacts.state.ResourcePool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;

import org.eclipse.jdt.annotation.Nullable;

/**
 * {@link ResourcePool} specialization for {@link Connection} instances.
 * 
 */
class ConnectionResourcePool extends ResourcePool<Connection> {
	private class ConnectionInvocationHandler extends AbstractInvocationHandler {
		@Nullable
		private Connection delegate;

		@Nullable
		private Throwable exception;

		public ConnectionInvocationHandler(final Connection delegate) {
			this.delegate = checkNotNull(delegate);
		}

		@Override
		@Nullable
		protected Object handleInvocation(final Object proxy, final Method method, final Object[] args)
				throws Throwable {
			// Matched by name only. A second close does nothing, because delegate is already null.
			if (method.getName().equals("close")) {
				if (delegate != null) {
					release();
					delegate = null;
				}
				return null;
			}
			if (delegate == null) {
				throw new SQLException("Connection is closed");
			}
			try {
				return method.invoke(delegate, args);
			} catch (InvocationTargetException e) {
				// Any failure, even one from a harmless call, marks this connection, so release
				// closes it instead of pooling it again. The cause is rethrown so callers see the
				// driver's own exception.
				exception = e.getCause();
				throw e.getCause();
			}
		}

		private void release() {
			if (exception == null) {
				releaseResource(checkNotNull(delegate));
			} else {
				closeResource(checkNotNull(delegate));
			}
		}

		@Override
		public String toString() {
			return MoreObjects.toStringHelper(Connection.class).add("delegate", delegate)
					.add("instance", System.identityHashCode(this)).toString();
		}
	}

	ConnectionResourcePool(final ResourceProvider<Connection> resourceProvider, final int poolMaxSize) {
		// Passes the same size as both size arguments of ResourcePool.
		super(resourceProvider, poolMaxSize, poolMaxSize);
	}

	@Override
	protected Connection decorate(final Connection connection) {
		// Each decorate call gets a fresh handler, so the closed state and the recorded failure
		// belong to that proxy only.
		return Reflection.newProxy(Connection.class, new ConnectionInvocationHandler(connection));
	}
}
