package com.selvovo.internal.artifacts.instantiator;

import java.util.Set;

public interface SpiClassInstantiator<T> {

	/**
	 * Create and return all instances of relevant implementation types.
	 */
	public Set<T> instantiateAllInstances();

	/**
	 * Errors are collected during instantiation rather than thrown.
	 */
	public Set<SpiClassInstantiationFailure> getFailures();

}
