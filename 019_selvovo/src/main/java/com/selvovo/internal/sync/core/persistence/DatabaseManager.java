/*
 * Creates the JPA EntityManagerFactory for the "sync-domain" persistence unit from a database's
 * type, URL and credentials, and gives each thread its own EntityManager. The factory exists only
 * after intitFromLocalSyncDatabase runs; a thread's first getEntityManager before that fails in
 * initialValue. cleanupEntityManager drops the calling thread's manager, so its next get creates a
 * fresh one. close shuts the factory. The TransactionAdvice is built with this instance.
 */
package com.selvovo.internal.sync.core.persistence;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class DatabaseManager {

	private EntityManagerFactory entityManagerFactory;
	private final TransactionAdvice trxAdvice;

	public DatabaseManager() {
		trxAdvice = new TransactionAdvice(this);
	}

	public void intitFromLocalSyncDatabase(SyncDatabase database) {
		init(database.getType(), database.getConnectionUrl(), database.getUser(), database.getPassword());
	}

	/**
	 * Each thread lazily gets its own EntityManager on the first get(); remove() makes the next
	 * get() create a new one.
	 */
	private final ThreadLocal<EntityManager> entityManagers = new ThreadLocal<EntityManager>() {
		@Override
		public EntityManager initialValue() {
			return entityManagerFactory.createEntityManager();
		}
	};

	private void init(SyncDatabaseType type, String url, String user, String password) {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("javax.persistence.jdbc.driver", type.getDriver());
		props.put("eclipselink.target-database", type.getTarget());
		props.put("javax.persistence.jdbc.url", url);
		props.put("javax.persistence.jdbc.user", user);
		props.put("javax.persistence.jdbc.password", password);
		// Hands EclipseLink this class's loader so the persistence provider resolves classes from
		// it.
		props.put("eclipselink.classloader", getClass().getClassLoader());
		// Starts the JPA bundles before the factory is created. A bundle that is not installed is
		// skipped; a BundleException becomes an unchecked RuntimeException.
		startBundle("javax.persistence");
		startBundle("org.eclipse.persistence.jpa.osgi");
		ClassLoader originalContextClassLoader = Thread.currentThread().getContextClassLoader();
		// Persistence looks up providers and persistence configuration via the context class
		// loader, so it is swapped for this class's loader and restored in finally, even if
		// creation throws.
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		try {
			entityManagerFactory = Persistence.createEntityManagerFactory("sync-domain", props);
		} finally {
			Thread.currentThread().setContextClassLoader(originalContextClassLoader);
		}
	}

	private void startBundle(String bundleName) {
		Bundle bundle = Platform.getBundle(bundleName);
		if (bundle == null) {
			return;
		}
		try {
			bundle.start();
		} catch (BundleException e) {
			throw new RuntimeException(e);
		}
	}

	public void close() {
		if (entityManagerFactory != null) {
			entityManagerFactory.close();
		}
	}

	EntityManagerFactory getEntityManagerFactory() {
		return entityManagerFactory;
	}

	EntityManager getEntityManager() {
		return entityManagers.get();
	}

	void cleanupEntityManager() {
		entityManagers.remove();
	}

	public TransactionAdvice getTrxAdvice() {
		return trxAdvice;
	}
}
