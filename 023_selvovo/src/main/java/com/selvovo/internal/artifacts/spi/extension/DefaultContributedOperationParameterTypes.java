/*
 * Gathers the types that contributed operations may take as parameters, either a plain class or a
 * List of it. The set drops duplicates, and getTypes returns an immutable snapshot, so later
 * additions don't change earlier results.
 */
package com.selvovo.internal.artifacts.spi.extension;

import com.google.common.collect.ImmutableSet;
import com.google.inject.TypeLiteral;
import com.google.inject.util.Types;
import com.selvovo.artifacts.spi.extension.ContributedOperationParameterTypes;

import java.util.HashSet;
import java.util.Set;

public class DefaultContributedOperationParameterTypes implements ContributedOperationParameterTypes {

	private final Set<TypeLiteral<?>> types = new HashSet<>();

	@Override
	public <T> void bindType(Class<T> klass) {
		types.add(TypeLiteral.get(klass));
	}

	@Override
	public <T> void bindListOfType(Class<T> componentKlass) {
		types.add(TypeLiteral.get(Types.listOf(componentKlass)));
	}

	public Set<TypeLiteral<?>> getTypes() {
		return ImmutableSet.copyOf(types);
	}
}
