package com.selvovo.artifacts.serialization.spi;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.gson.GsonBuilder;
import com.selvovo.internal.artifacts.serialization.GsonBuilderFactory;

/**
 * Provides a method for configuring a {@link GsonBuilder} for use with the artifacts framework.
 */
public class GsonBuilderConfigurator {

	/**
	 * Creates a new {@link GsonBuilderConfigurator}
	 */
	public static GsonBuilderConfigurator create() {
		return new GsonBuilderConfigurator();
	}

	/**
	 * Configures the provided builder
	 */
	public void configure(GsonBuilder builder) {
		checkNotNull(builder, "Must provide a builder");
		// All configuration comes from GsonBuilderFactory; this class only adds the null check.
		GsonBuilderFactory.configure(builder);
	}

	/**
	 * Instances are made only through create().
	 */
	private GsonBuilderConfigurator() {
	}
}
