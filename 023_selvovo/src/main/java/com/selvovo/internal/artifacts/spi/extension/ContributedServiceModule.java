/*
 * Registers each contributed parameter type as an operation-scoped binding whose provider is the
 * placeholder from ConnectorModule, labelled with the type's text, so those types can be injected
 * while an operation runs.
 */
package com.selvovo.internal.artifacts.spi.extension;

import com.google.inject.AbstractModule;
import com.google.inject.Provider;
import com.google.inject.TypeLiteral;
import com.selvovo.internal.artifacts.modules.ConnectorModule;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import java.util.Set;

public class ContributedServiceModule extends AbstractModule {

	private final Set<TypeLiteral<?>> types;

	public ContributedServiceModule(Set<TypeLiteral<?>> types) {
		this.types = types;
	}

	@Override
	protected void configure() {
		types.stream().forEach(this::bindOperationParameter);
	}

	private <T> void bindOperationParameter(TypeLiteral<T> type) {
		// The label is the type's full text, for example "java.util.List<java.lang.String>" for a
		// list type.
		Provider<T> placeholderProvider = ConnectorModule.placeholderProvider(type.toString(), SdkScopes.OPERATION);
		bind(type).toProvider(placeholderProvider).in(SdkScopes.OPERATION);
	}
}
