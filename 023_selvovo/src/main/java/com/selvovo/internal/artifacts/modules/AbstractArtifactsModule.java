package com.selvovo.internal.artifacts.modules;

import com.google.inject.AbstractModule;

/**
 * Base of the SDK's Guice modules.
 */
public abstract class AbstractArtifactsModule extends AbstractModule {

	protected <T> void bindInstance(Class<T> type, T instance) {
		bind(type).toInstance(instance);
	}
}
