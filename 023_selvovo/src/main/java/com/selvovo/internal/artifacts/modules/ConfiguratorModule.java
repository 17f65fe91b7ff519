package com.selvovo.internal.artifacts.modules;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.inject.matcher.Matchers;
import com.selvovo.artifacts.spi.Configurator;

import java.util.Set;

/**
 * Runs a connector's configurators on every injected instance of the type each one configures.
 */
public class ConfiguratorModule extends AbstractArtifactsModule {

	private final Set<Class<? extends Configurator<?>>> configuratorClasses;

	public ConfiguratorModule(Set<Class<? extends Configurator<?>>> configuratorClasses) {
		this.configuratorClasses = ImmutableSet.copyOf(Preconditions.checkNotNull(configuratorClasses));
	}

	@Override
	protected void configure() {
		ImmutableSet.Builder<Configurator<?>> configurators = ImmutableSet.builder();
		for (Class<? extends Configurator<?>> configuratorClass : configuratorClasses) {
			// This instance only tells which types the configurator matches; the injector supplies
			// the instance that configures.
			configurators.add(newInstance(configuratorClass));
		}
		bindListener(Matchers.any(), new ConfiguratorTypeListener(configurators.build()));
	}

	private static Configurator<?> newInstance(Class<? extends Configurator<?>> configuratorClass) {
		try {
			java.lang.reflect.Constructor<? extends Configurator<?>> constructor = configuratorClass
					.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create configurator " + configuratorClass.getName(), e);
		}
	}
}
