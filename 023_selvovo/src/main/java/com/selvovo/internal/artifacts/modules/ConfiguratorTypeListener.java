/*
 * Applies matching configurators to objects that Guice injects. When Guice encounters a type, hear
 * asks each configurator in the set whether it matches the raw type. For each match it gets a
 * Guice provider keyed by that configurator's class, so the instance in the set is used only for
 * matching. If anything matched, an Initializer is registered for the type. After each instance of
 * that type is injected, the Initializer fetches a configurator from every provider and passes the
 * instance to configure.
 */
package com.selvovo.internal.artifacts.modules;

import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.google.inject.spi.InjectionListener;
import com.google.inject.spi.TypeEncounter;
import com.google.inject.spi.TypeListener;
import com.selvovo.artifacts.spi.Configurable;
import com.selvovo.artifacts.spi.Configurator;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

class ConfiguratorTypeListener implements TypeListener {
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static class Initializer<T> implements InjectionListener<T> {
		private final Set<Provider<? extends Configurator>> applicableConfigurators;

		public Initializer(Set<Provider<? extends Configurator>> applicableConfigurators) {
			this.applicableConfigurators = applicableConfigurators;
		}

		@Override
		public void afterInjection(@Nullable T injectee) {
			// Null injectees are skipped; each matching configurator runs once per injected
			// instance. Each run gets a configurator injected in the current scope.
			if (injectee != null) {
				for (Provider<? extends Configurator> configurator : applicableConfigurators) {
					configurator.get().configure((Configurable) injectee);
				}
			}
		}
	}

	private final Set<? extends Configurator<?>> configurators;

	ConfiguratorTypeListener(Set<? extends Configurator<?>> configurators) {
		this.configurators = configurators;
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public <I> void hear(@Nullable TypeLiteral<I> type, @Nullable TypeEncounter<I> encounter) {
		if (type != null && encounter != null) {
			Set<Provider<? extends Configurator>> applicableConfigurators = new HashSet<>();
			for (Configurator<?> configurator : configurators) {
				if (configurator.matches(type.getRawType())) {
					applicableConfigurators.add(encounter.getProvider(configurator.getClass()));
				}
			}
			
			// With no match nothing is registered, so a type that no configurator wants carries no
			// listener.
			if( !applicableConfigurators.isEmpty() ) {
				encounter.register(new Initializer<I>(applicableConfigurators));
			}
		}
	}
}
