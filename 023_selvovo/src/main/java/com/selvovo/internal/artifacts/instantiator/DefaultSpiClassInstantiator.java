/*
 * Finds and creates implementations of an SPI type listed in "services/<type name>" resources
 * across a set of locators. instantiateAllInstances clears earlier failures, adds the thread's
 * context class loader when no locator exists, then, for each locator, hands every matching
 * resource URL to a services instantiator that yields instances. Errors are recorded as failures
 * tied to their locator instead of being thrown, and stay readable through getFailures until the
 * next call.
 */
package com.selvovo.internal.artifacts.instantiator;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterators;
import com.google.common.collect.Streams;
import com.google.inject.Module;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Instantiates instances of the given Spi.
 * 
 * @param <T>
 *            the Spi
 */
public class DefaultSpiClassInstantiator<T> implements SpiClassInstantiator<T> {
	/**
	 * Returned as is by getFailures, so holders of it see it cleared and refilled by the next
	 * instantiateAllInstances.
	 */
	private final Set<SpiClassInstantiationFailure> failures = new HashSet<SpiClassInstantiationFailure>();
	private final Set<SpiClassLocator> locators = new HashSet<SpiClassLocator>();

	private final Provider<? extends Module> moduleProvider;
	private final Class<T> spiClassType;

	@Inject
	public DefaultSpiClassInstantiator(Provider<? extends Module> moduleProvider, Class<T> spiClassType) {
		this.moduleProvider = Preconditions.checkNotNull(moduleProvider);
		this.spiClassType = spiClassType;
	}

	protected void init() {
		// A thread without a context class loader fails here with IllegalStateException.
		ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
		Preconditions.checkState(contextLoader != null,
				DefaultSpiClassInstantiator.class.getName() + " requires a context classloader to be set.");
		addClassLoader(Preconditions.checkNotNull(contextLoader));
	}

	public Class<T> getSpiClassType() {
		return spiClassType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<T> instantiateAllInstances() {
		resetErrorState();
		maybeInit();
		// Null instances are dropped, and equal instances from several locators appear once in the
		// result.
		return getResourceLocators().stream().flatMap(this::loadInstances).filter(Objects::nonNull)
				.collect(ImmutableSet.toImmutableSet());
	}

	private void maybeInit() {
		// Check and init run under the instance lock, so two first calls can't both add the
		// context loader.
		synchronized (this) {
			if (getResourceLocators().isEmpty()) {
				init();
			}
		}
	}

	public void addClassLoader(ClassLoader loader) {
		Preconditions.checkNotNull(loader);
		addLocator(new ClassLoaderSpiClassLocator(loader));
	}

	protected void addLocator(SpiClassLocator locator) {
		Preconditions.checkNotNull(locator);
		this.locators.add(locator);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<SpiClassInstantiationFailure> getFailures() {
		return failures;
	}

	Stream<T> loadInstances(SpiClassLocator locator) {
		Enumeration<URL> resources = findResourceFiles(locator);
		SpiClassLocatorServicesInstantiator<T> serviceInstantiator = new SpiClassLocatorServicesInstantiator<>(locator,
				moduleProvider, (e) -> addFailure(e, locator));
		Iterator<URL> resourceIterator = Iterators.forEnumeration(resources);
		// Each resource URL yields a collection of instances, flattened into one stream per
		// locator.
		return Streams.stream(resourceIterator).map(serviceInstantiator).flatMap(x -> x.stream());
	}

	private Enumeration<URL> findResourceFiles(SpiClassLocator locator) {
		try {
			// For an SPI type named a.b.Spi, the lookup name is "services/a.b.Spi".
			return locator.getResources("services/" + spiClassType.getName());
		} catch (IOException e) {
			addFailure(e, locator);
			// A locator that can't list resources contributes nothing, and the remaining locators
			// still load.
			return Iterators.asEnumeration(ImmutableSet.<URL> of().iterator());
		}
	}

	boolean addFailure(Throwable e, SpiClassLocator locator) {
		// Returns false when an equal failure is already recorded.
		return this.failures.add(new SpiClassInstantiationFailure(e, locator));
	}

	public Set<SpiClassLocator> getResourceLocators() {
		return locators;
	}

	private final void resetErrorState() {
		failures.clear();
	}

}
