/*
 * Wraps a JPA-backed service in a dynamic proxy so that calls marked transactional run inside an
 * entity transaction. advise builds the proxy, and each call on it goes through the handler. The
 * handler finds the public method with the same name and parameter types on the service class. It
 * then checks for Transactional on that class or method, and either calls the method directly or
 * begins a transaction, commits it, or rolls it back on failure. After an advised call the entity
 * manager is closed and the database manager cleans up. Errors reach callers as SyncException with
 * ERR_PERSISTENT_STORE status.
 */
package com.selvovo.internal.sync.core.persistence;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.reflect.Reflection;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

public class TransactionAdvice {
	private final DatabaseManager databaseManager;

	/**
	 * Runtime retention is needed because shouldAdvise reads it by reflection; it is checked on
	 * the implementing class and its method, not on the interface method.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(value = { ElementType.METHOD, ElementType.TYPE })
	public @interface Transactional {
	}

	public TransactionAdvice(DatabaseManager databaseManager) {
		this.databaseManager = Preconditions.checkNotNull(databaseManager);
	}

	/**
	 * Guava's newProxy requires serviceInterface to be an interface; each of its methods must also
	 * exist publicly on the service class with identical parameter types, or the call fails.
	 */
	public <T> T advise(final AbstractJpaService service, Class<T> serviceInterface) {
		return Reflection.newProxy(serviceInterface, new TransactionInvocationHandler(service));
	}

	private class TransactionInvocationHandler implements InvocationHandler {
		private final AbstractJpaService wrappedService;

		public TransactionInvocationHandler(AbstractJpaService service) {
			this.wrappedService = service;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws SyncException {
			// Calls without the annotation get no transaction and leave the entity manager open.
			if (shouldAdvise(method)) {
				// Start a transaction
				EntityManager entityManager = wrappedService.getEntityManager();
				EntityTransaction entityTransaction = null;
				try {
					// The transaction is obtained inside the try so that, if getTransaction
					// throws, rollback receives an absent Optional.
					entityTransaction = entityManager.getTransaction();
					entityTransaction.begin();
					Object result = doInvoke(proxy, method, args);
					entityTransaction.commit();
					return result;
				} catch (SyncException e) {
					rollbackActiveTransaction(Optional.fromNullable(entityTransaction));
					throw e;
				} catch (Throwable e) {
					rollbackActiveTransaction(Optional.fromNullable(entityTransaction));
					throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
				} finally {
					// Runs after commit or rollback alike, so each advised call closes the entity
					// manager it used.
					entityManager.close();
					databaseManager.cleanupEntityManager();
				}
			}
			return doInvoke(proxy, method, args);
		}

		private void rollbackActiveTransaction(Optional<EntityTransaction> entityTransaction) {
			// Rolls back only a transaction that was obtained and is still active; a rollback
			// failure is logged, not thrown, so the original error still propagates.
			if (entityTransaction.isPresent() && entityTransaction.get().isActive()) {
				try {
					entityTransaction.get().rollback();
				} catch (Throwable rollbackException) {
					TasktopStatusHandler.log(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, rollbackException));
				}
			}
		}

		private Object doInvoke(Object proxy, Method method, Object[] args) throws SyncException {
			try {
				Method serviceMethod = getServiceMethod(method);

				return serviceMethod.invoke(wrappedService, args);
			} catch (IllegalArgumentException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
			} catch (IllegalAccessException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
			} catch (InvocationTargetException e) {
				// A SyncException thrown by the service is rethrown unchanged; any other cause is
				// wrapped with the InvocationTargetException itself as cause.
				if (e.getTargetException() != null && e.getTargetException() instanceof SyncException) {
					throw (SyncException) e.getTargetException();
				}
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
			}
		}

		private Method getServiceMethod(Method method) throws SyncException {
			try {
				// getMethod sees only public methods, inherited ones included; no match becomes a
				// SyncException.
				return wrappedService.getClass().getMethod(method.getName(),
						method.getParameterTypes());
			} catch (SecurityException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
			} catch (NoSuchMethodException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
			}
		}

		private boolean shouldAdvise(Method method) throws SyncException {
			try {
				// doInvoke resolves the same method again, so each advised call does this lookup
				// twice.
				Method implMethod = getServiceMethod(method);
				if (wrappedService.getClass().getAnnotation(Transactional.class) != null
						|| implMethod.getAnnotation(Transactional.class) != null) {
					return true;
				}
			} catch (SecurityException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
			}
			return false;
		}
	}

}
