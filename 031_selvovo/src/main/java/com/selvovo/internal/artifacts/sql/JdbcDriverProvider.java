/*
 * Builds a JDBC Driver from the class named by the repository's selected driver. The class comes
 * either from this class's own loader or from a loader over the .jar files in the configured
 * driver directory. Loaders are cached per directory in a static cache that all instances share.
 * Each new driver is passed to the driver handler before it is returned.
 */
package com.selvovo.internal.artifacts.sql;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Throwables;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.UncheckedExecutionException;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.sql.SqlConstants;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.sql.driver.SqlDriverHandler;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.sql.DriverManager;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Provider for the JDBC {@link Driver} instance.
 * 
 */
public class JdbcDriverProvider implements Provider<Driver> {
	static {
		// initialize DriverManager's built-in driver loading up front
		DriverManager.getDrivers();
	}

	/**
	 * Weak values let a loader be garbage collected once nothing else references it; a later
	 * lookup for the same directory then builds a new one.
	 */
	private static final Cache<File, ClassLoader> classLoaders;
	static {
		classLoaders = CacheBuilder.newBuilder().weakValues().build();
	}

	/**
	 * Drops every cached loader, so the next lookup for each directory creates a fresh one.
	 */
	static void clearClassLoaders() {
		classLoaders.invalidateAll();
	}

	private final ArtifactRepository repository;
	private final SqlDriverHandler driverHandler;

	@Inject
	public JdbcDriverProvider(final ArtifactRepository repository) {
		this(repository, SqlDriverHandler.create(repository));
	}

	JdbcDriverProvider(final ArtifactRepository repository, final SqlDriverHandler driverHandler) {
		this.driverHandler = checkNotNull(driverHandler);
		this.repository = checkNotNull(repository);
	}

	@Override
	public Driver get() {
		final Class<? extends Driver> driverClass = getDriverClass();
		final Driver driver;
		try {
			driver = newInstance(driverClass);
		} catch (Exception e) {
			// Unchecked instantiation failures are rethrown as they are; checked ones are wrapped
			// in a RuntimeException.
			throw Throwables.propagate(e);
		}
		driverHandler.driverCreated(driver);
		return driver;
	}

	Driver newInstance(final Class<? extends Driver> driverClass) throws InstantiationException, IllegalAccessException {
		return driverClass.newInstance();
	}

	Class<? extends Driver> getDriverClass() {
		final ValueWithLabel selectedDriver = repository.getAttributeChecked(SqlConstants.JDBC_DRIVER);
		final String driverClassName = selectedDriver.getProperty(SqlConstants.PROPERTY_DRIVER_CLASS);
		try {
			return loadClass(driverClassName);
		} catch (ClassNotFoundException e) {
			throw new ConnectorException(MessageFormat.format("Cannot load {0} JDBC driver class: {1}",
					selectedDriver.getLabel(), driverClassName), e);
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Driver> loadClass(final String driverClassName) throws ClassNotFoundException {
		// Passing true runs the driver class's static initializers as it is loaded.
		return (Class<? extends Driver>) Class.forName(driverClassName, true, getOrCreateClassLoader());
	}

	ClassLoader getOrCreateClassLoader() {
		// An optional attribute: with no location, the driver class must be reachable from this
		// class's own class loader.
		final File location = repository.getAttribute(SqlConstants.JDBC_DRIVER_LOCATION);
		if (location != null) {
			return getOrCreateClassLoader(location);
		}
		return getClass().getClassLoader();
	}

	ClassLoader getOrCreateClassLoader(final File location) {
		try {
			// The callable runs only on a cache miss, so the directory checks happen once per
			// cached loader.
			return classLoaders.get(location, new Callable<ClassLoader>() {
				@Override
				public ClassLoader call() {
					return createClassLoader(location);
				}
			});
		} catch (ExecutionException e) {
			// Both branches unwrap the cause, so a ConnectorException from createClassLoader, for
			// example for a missing directory, reaches callers as itself.
			throw Throwables.propagate(e.getCause());
		} catch (UncheckedExecutionException e) {
			throw Throwables.propagate(e.getCause());
		}
	}

	/**
	 * Creates a {@link ClassLoader} over the .jar files contained in the specified directory.
	 */
	protected ClassLoader createClassLoader(final File location) {
		// The order decides the message: a missing path reports "does not exist" rather than "must
		// be a filesystem directory".
		checkExists(location);
		checkDirectory(location);
		final List<URL> jarUrls = findJarFiles(location);
		// No parent is given, so the new loader delegates to the system class loader.
		return new URLClassLoader(jarUrls.toArray(new URL[jarUrls.size()]));
	}

	List<URL> findJarFiles(final File location) {
		final List<URL> jarUrls = new ArrayList<URL>();
		final File[] files = location.listFiles();
		// listFiles returns null on an I/O error; that case is treated like an empty directory, so
		// the no-jars error is raised.
		if (files != null) {
			for (File file : files) {
				// Only the top level is scanned, and the suffix check is case-sensitive, so
				// "driver.JAR" and jars in subdirectories are skipped.
				if (file.isFile() && file.getName().endsWith(".jar")) {
					try {
						jarUrls.add(file.toURI().toURL());
					} catch (MalformedURLException e) {
						throw Throwables.propagate(e);
					}
				}
			}
		}
		if (jarUrls.isEmpty()) {
			throw new ConnectorException(MessageFormat.format("{0} does not contain any .jar files: {1}",
					getDriverLocationFieldLabel(), location.getPath()));
		}
		return jarUrls;
	}

	private void checkDirectory(final File location) {
		if (!location.isDirectory()) {
			throw new ConnectorException(MessageFormat.format("{0} must be a filesystem directory: {1}",
					getDriverLocationFieldLabel(), location.getPath()));
		}
	}

	private String getDriverLocationFieldLabel() {
		// Error messages name the field by its schema label rather than its key.
		return repository.getSchema().getFieldChecked(SqlConstants.JDBC_DRIVER_LOCATION).getLabel();
	}

	private void checkExists(final File location) {
		if (!location.exists()) {
			throw new ConnectorException(MessageFormat.format("{0} does not exist: {1}", getDriverLocationFieldLabel(),
					location.getPath()));
		}
	}
}
