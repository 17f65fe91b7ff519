package com.selvovo.artifacts.spi.extension;

/**
 * A provider class that exposes a {@link ContributedService}.
 * 
 */
public abstract class ContributedServiceProvider<S extends ContributedService> {
	/**
	 * The {@link Class} of the exposed service
	 */
	public abstract Class<S> getContributedServiceClass();

	/**
	 * This does nothing by default. Override it to register parameter types for this service's
	 * operations.
	 */
	public void bindContributedOperationParameterTypes(ContributedOperationParameterTypes parameterTypes) {
	}
}
