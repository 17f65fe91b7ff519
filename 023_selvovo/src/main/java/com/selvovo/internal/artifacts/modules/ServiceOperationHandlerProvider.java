/*
 * Builds the service's operation handler from the base builder. It calls authentication() on the
 * builder only when the injected OperationBindings has a binding for AuthenticationOperation.
 */
package com.selvovo.internal.artifacts.modules;

import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.internal.artifacts.operation.OperationHandlerBuilder;
import com.selvovo.internal.artifacts.spi.OperationBindings;

import javax.inject.Inject;

class ServiceOperationHandlerProvider extends OperationHandlerProvider {
	@Inject
	private OperationBindings bindings;
	
	@Override
	protected OperationHandlerBuilder builder() {
		OperationHandlerBuilder result = super.builder();
		if (bindings.hasBinding(AuthenticationOperation.class)) {
			result.authentication();
		} 
		return result;
	}
}
