/*
 * Turns one service file at a URL into instances. It reads the file as UTF-8 lines and strips
 * comments. It then loads each named class through the locator and gets an instance from a Guice
 * injector built from the module provider plus a binding of SpiClassLocator to that locator. I/O,
 * lookup, injection, cast and linkage errors go to the failure collector instead of propagating,
 * so one bad entry drops only its own instance.
 */
package com.selvovo.internal.artifacts.instantiator;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Resources;
import com.google.inject.AbstractModule;
import com.google.inject.ConfigurationException;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.ProvisionException;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.inject.Provider;

import org.eclipse.jdt.annotation.Nullable;

class SpiClassLocatorServicesInstantiator<T> implements Function<URL, List<T>> {

	private final SpiClassLocator locator;
	private final Consumer<Throwable> failureCollector;
	private final Provider<? extends Module> moduleProvider;

	public SpiClassLocatorServicesInstantiator(final SpiClassLocator locator,
			final Provider<? extends Module> moduleProvider, final Consumer<Throwable> failureCollector) {
		this.locator = locator;
		this.moduleProvider = moduleProvider;
		this.failureCollector = failureCollector;
	}

	@Override
	@Nullable
	public List<T> apply(@Nullable final URL serviceFile) {
		try {
			// Each line is trimmed and used as a class name; text after '#' and blank lines are
			// ignored.
			final List<String> serviceClassNames = Resources.readLines(serviceFile, Charsets.UTF_8).stream() //
					.map(l -> (l.indexOf('#') >= 0 ? l.substring(0, l.indexOf('#')) : l).trim()) //
					.filter(l -> !l.isEmpty()) //
					.collect(ImmutableList.toImmutableList());
			return loadInstances(serviceClassNames);
		} catch (final IOException e) {
			this.failureCollector.accept(e);
			// A file that cannot be read yields an empty list, not null.
			return Collections.emptyList();
		}
	}

	private List<T> loadInstances(final List<String> classNames) {
		// One injector per service file, shared by all of its entries, so anything that injector
		// scopes as a singleton is shared among them.
		final Injector injector = createInjector();

		return classNames.stream() //
				.map(n -> loadInstance(n, injector)) //
				.filter(Objects::nonNull) //
				.collect(ImmutableList.toImmutableList());
	}

	@Nullable
	@SuppressWarnings("unchecked")
	private T loadInstance(final String className, final Injector injector) {
		try {
			final Class<?> clazz = this.locator.loadClass(className);
			// Guice creates concrete classes just in time, through an @Inject or no-argument
			// constructor.
			return (T) injector.getInstance(clazz);
		} catch (ConfigurationException | ProvisionException | ClassNotFoundException | ClassCastException
				| LinkageError e) {
			this.failureCollector.accept(e);
			// Null results are dropped by the nonNull filter in loadInstances.
			return null;
		}
	}

	private Injector createInjector() {
		return Guice.createInjector(this.moduleProvider.get(), new AbstractModule() {
			@Override
			protected void configure() {
				// Lets SPI classes inject the locator that loaded them.
				bind(SpiClassLocator.class).toInstance(SpiClassLocatorServicesInstantiator.this.locator);
			}
		});
	}
}
