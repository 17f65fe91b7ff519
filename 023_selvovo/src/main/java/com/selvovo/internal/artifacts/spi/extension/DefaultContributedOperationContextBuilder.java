/*
 * Collects caller-supplied values into one OperationExecutionContext keyed by their exact type,
 * rejects a second value for the same type, and hands that same context out from create. A list
 * binding is keyed by List<T>, so a String and a List<String> can both be bound.
 */
package com.selvovo.internal.artifacts.spi.extension;

import com.google.inject.TypeLiteral;
import com.google.inject.util.Types;
import com.selvovo.artifacts.spi.extension.ContributedOperationContext;
import com.selvovo.artifacts.spi.extension.ContributedOperationContextBuilder;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

import java.text.MessageFormat;
import java.util.List;

public class DefaultContributedOperationContextBuilder implements ContributedOperationContextBuilder {

	private final OperationExecutionContext context;

	public DefaultContributedOperationContextBuilder() {
		this.context = new OperationExecutionContext();
	}

	@Override
	public <T> DefaultContributedOperationContextBuilder bindSingleValue(Class<T> klass, T value) {
		bindValue(TypeLiteral.get(klass), value);
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> DefaultContributedOperationContextBuilder bindListOfValues(Class<T> componentKlass, List<T> values) {
		// Types.listOf yields an untyped Type, so the unchecked cast restores List<T> to match the
		// values argument.
		bindValue((TypeLiteral<List<T>>) TypeLiteral.get(Types.listOf(componentKlass)), values);
		return this;
	}

	private <T> void bindValue(TypeLiteral<T> type, T value) {
		checkContextDoesNotHaveValueBinding(type);
		context.put(type, value);
	}

	private void checkContextDoesNotHaveValueBinding(TypeLiteral<?> type) {
		if (context.hasInstance(type)) {
			throw new IllegalStateException(MessageFormat.format(
					"Cannot bind multiple objects of {0} to operation context.", type.getType()));
		}
	}

	@Override
	public ContributedOperationContext create() {
		// Returns the live context, not a copy, so binds made after create still change it.
		return context;
	}

}
