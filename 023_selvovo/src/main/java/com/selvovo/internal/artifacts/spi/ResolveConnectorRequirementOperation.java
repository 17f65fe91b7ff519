/*
 * Satisfies a connector requirement. The operation picks a resolver for the injected requirement
 * and runs it with the injected input against a resolver context built on the class locator's
 * directory. It then refreshes the locator and returns no value.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.ConnectorRequirement;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.ConnectorRequirementResolver;
import com.selvovo.internal.artifacts.ConnectorRequirementResolverContext;
import com.selvovo.internal.artifacts.ConnectorRequirementResolvers;
import com.selvovo.internal.artifacts.instantiator.SpiClassLocator;

import javax.inject.Inject;

public class ResolveConnectorRequirementOperation extends Operation<Operation.NoValue> {

	@Inject
	ResolveConnectorRequirementOperationContext<?> context;

	@Inject
	SpiClassLocator spiClassLocator;

	@Override
	public final NoValue call() {
		// The generic helper captures the context's wildcard type, so the requirement and the
		// input share one T.
		resolve(context);
		return NoValue.INSTANCE;
	}

	private <T> void resolve(final ResolveConnectorRequirementOperationContext<T> context) {
		final ConnectorRequirementResolverContext resolverContext = new ConnectorRequirementResolverContext(spiClassLocator.getDirectory());
		final ConnectorRequirementResolver<ConnectorRequirement<T>, T> resolver = getResolver(context);
		resolver.resolve(resolverContext, context.requirement, context.input);
		// The locator is refreshed only after the resolver returns; if the resolver throws, no
		// refresh happens.
		spiClassLocator.refresh();
	}

	@SuppressWarnings("unchecked")
	<T> ConnectorRequirementResolver<ConnectorRequirement<T>, T> getResolver(
			final ResolveConnectorRequirementOperationContext<T> context) {
		return ConnectorRequirementResolvers.getResolver(context.requirement);
	}

	@Override
	public final String getDescription() {
		return ResolveConnectorRequirementOperation.class.getSimpleName();
	}

}
