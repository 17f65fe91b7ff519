package com.selvovo.internal.artifacts.operation;

import com.google.inject.Injector;

/**
 * For the tests: the context an invocation handler gets for an operation created by the injector.
 */
public final class OperationContexts {

	public static OperationContext of(Injector injector) {
		return new OperationContext(injector);
	}

	private OperationContexts() {
	}
}
