/*
 * Pairs a bound type with the provider class that supplies it.
 */
package com.selvovo.internal.artifacts.operation;

import javax.inject.Provider;

public @interface Dependency {
	Class<?> type();
	Class<? extends Provider<?>> provider();
}
