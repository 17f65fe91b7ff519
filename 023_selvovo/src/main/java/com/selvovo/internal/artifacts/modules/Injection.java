package com.selvovo.internal.artifacts.modules;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.inject.Provider;

/**
 * A collection of methods and objects used to collect and distribute data for dependency injection.
 */
public class Injection {

	private Injection() {
		// static collection class
	}

	/**
	 * The provider always returns the given instance; null is rejected here, so get never returns
	 * null.
	 */
	public static <T> Provider<T> providerOf(final T instance) {
		Preconditions.checkNotNull(instance);
		return new Provider<T>() {
			@Override
			public T get() {
				return instance;
			}

			@Override
			public String toString() {
				return MoreObjects.toStringHelper(Provider.class).add("instance", instance).toString();
			}
		};
	}
}
