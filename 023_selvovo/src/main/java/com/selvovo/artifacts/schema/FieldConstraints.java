package com.selvovo.artifacts.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.constraint.FieldConstraint;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DefaultFieldConstraint;
import com.selvovo.internal.artifacts.schema.constraint.InternalConstraintConfiguration;

import java.text.MessageFormat;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * A typesafe collection of the constraint configurations applied to a field.
 * 
 * <p>
 * Instances of this type let you quickly determine if your fields have certain {@link FieldConstraint}s and obtain the
 * corresponding {@link FieldConstraintConfiguration} instances if they do.
 * 
 * @see FieldConstraint
 */
public class FieldConstraints {

	/**
	 * The set is stored as passed, with no copy. It holds internal configurations too, which the
	 * two getAllConfigurations methods hide but the constraint lookups below still search.
	 */
	private final Set<FieldConstraintConfiguration> constraintConfigurations;

	protected FieldConstraints(Set<FieldConstraintConfiguration> constraintConfigurations) {
		this.constraintConfigurations = constraintConfigurations;
	}

	/**
	 * {@link FieldConstraint}s refer to their {@link FieldConstraintConfiguration} with a type parameter. This method
	 * uses the type parameter of the {@link FieldConstraint} to retrieve the corresponding configuration if present.
	 * 
	 * @param <C>
	 *            the type of the {@link FieldConstraintConfiguration} that belongs to the given {@link FieldConstraint}
	 * @param constraint
	 *            the constraint to get the corresponding configuration for
	 * @return the {@link FieldConstraintConfiguration} if present.
	 * @throws IllegalArgumentException
	 *             if a configuration of the given type isn't present
	 */
	public <C extends FieldConstraintConfiguration> C getConfiguration(FieldConstraint<?, C> constraint) {
		// The exception message names the constraint through its toString.
		return getConfigurationOptionally(constraint).orElseThrow(
				() -> new IllegalArgumentException(MessageFormat
						.format("No configuration present for constraint {0}", constraint)));
	}

	/**
	 * Returns the ImmutableSet of configurations that represent each constraint that has been applied to this field
	 * instance.
	 * 
	 * @return all configurations that have been applied to this field instance.
	 */
	public Set<FieldConstraintConfiguration> getAllConfigurations() {
		// Internal configurations are left out of this view only. getConfiguration and
		// hasConstraint search the full set, so an internal configuration can still be found by
		// its constraint.
		return constraintConfigurations.stream().filter(c -> !(c instanceof InternalConstraintConfiguration))
				.collect(ImmutableSet.toImmutableSet());
	}

	/**
	 * Returns a stream of the configurations that represent each constraint that has been applied to this field
	 * instance and matches the provided predicate.
	 * 
	 * @param predicate
	 *            the predicate the configurations must match
	 * @return all matching configurations that have been applied to this field instance.
	 */
	public Stream<FieldConstraintConfiguration> getAllConfigurations(Predicate<FieldConstraintConfiguration> predicate) {
		return constraintConfigurations.stream().filter(c -> !(c instanceof InternalConstraintConfiguration))
				.filter(predicate);
	}

	/**
	 * Determines if a given {@link FieldConstraint} is present in the FieldConstraints for a field instance.
	 * 
	 * @param constraint
	 *            the constraint to check for
	 * @return <code>true</code> if present.
	 * @throws NullPointerException
	 *             if <code>constraint</code> is <code>null</code>
	 */
	public boolean hasConstraint(FieldConstraint<?, ?> constraint) {
		return getConfigurationOptionally(constraint).isPresent();
	}

	/*
	 * The constraint is treated as a DefaultFieldConstraint, which knows the type of its configuration.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <C extends FieldConstraintConfiguration> Optional<? extends C> getConfigurationOptionally(
			FieldConstraint<?, C> constraint) {
		// This must come before the cast below, so a null argument fails with this message.
		Preconditions.checkNotNull(constraint, "constraint must not be null");
		// Every constraint passed in must be a DefaultFieldConstraint. Any other implementation
		// throws ClassCastException here.
		Class<? extends C> configurationType = ((DefaultFieldConstraint) constraint).getConfigurationType();
		// Matching is by assignability, so subclasses of the configuration type count. If several
		// match, the first in the set's iteration order wins.
		return constraintConfigurations.stream().filter(c -> configurationType.isAssignableFrom(c.getClass()))
				.map(c -> configurationType.cast(c)).findFirst();
	}
}
