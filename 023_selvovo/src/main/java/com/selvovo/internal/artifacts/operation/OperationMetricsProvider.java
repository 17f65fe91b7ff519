/*
 * Hands out the injector's operation metrics only while the operation scope holds a repository,
 * and otherwise a shared no-op instance.
 */
package com.selvovo.internal.artifacts.operation;

import com.google.inject.Injector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import javax.inject.Inject;

public class OperationMetricsProvider {

	/**
	 * One no-op instance is shared by all callers, since it is used whenever no repository is in
	 * scope.
	 */
	private static final OperationMetrics NOOP_METRICS = new NoopOperationMetrics();
	private final Injector injector;

	@Inject
	public OperationMetricsProvider(Injector injector) {
		this.injector = injector;
	}

	public OperationMetrics get() {
		// The injector is consulted only inside an operation scope that has a repository bound.
		if (SdkScopes.OPERATION.hasValue(ArtifactRepository.class)) {
			return injector.getInstance(OperationMetrics.class);
		}
		return NOOP_METRICS;
	}

}
