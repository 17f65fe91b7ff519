package com.selvovo.internal.artifacts.instantiator;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Merges several instantiators into one: each call asks every delegate in turn and unions their
 * instances or failures into a new immutable set, where equal elements appear once.
 */
public class CompositeSpiClassInstantiator<T> implements SpiClassInstantiator<T> {

	private final Set<SpiClassInstantiator<T>> delegates;

	public CompositeSpiClassInstantiator(Set<? extends SpiClassInstantiator<T>> delegates) {
		// Copied, so later changes to the caller's set don't alter the delegates.
		this.delegates = ImmutableSet.copyOf(delegates);
	}

	@Override
	public Set<T> instantiateAllInstances() {
		ImmutableSet.Builder<T> builder = ImmutableSet.builder();
		for (SpiClassInstantiator<T> delegate : delegates) {
			builder.addAll(delegate.instantiateAllInstances());
		}
		return builder.build();
	}

	@Override
	public Set<SpiClassInstantiationFailure> getFailures() {
		ImmutableSet.Builder<SpiClassInstantiationFailure> builder = ImmutableSet.builder();
		for (SpiClassInstantiator<T> delegate : delegates) {
			builder.addAll(delegate.getFailures());
		}
		return builder.build();
	}

	public Set<SpiClassInstantiator<T>> getDelegates() {
		return delegates;
	}

}
