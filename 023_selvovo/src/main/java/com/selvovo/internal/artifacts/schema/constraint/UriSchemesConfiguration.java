/*
 * Holds a non-empty set of accepted URI schemes under SCHEMES, which getUriSchemes returns.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.constraint.UriAcceptedSchemes;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class UriSchemesConfiguration extends ConstraintConfiguration implements UriAcceptedSchemes {
	static final ConstraintProperty<Set<String>> SCHEMES = ConstraintProperty.multiStringProperty("schemes");

	public UriSchemesConfiguration(List<String> acceptedSchemes) {
		// The null check sits inside the super call because no statement may come before it.
		// ImmutableSet.copyOf drops duplicates and keeps first-seen order, so
		// ["http","https","http"] becomes {http, https}. A null element throws
		// NullPointerException.
		super(SCHEMES, ImmutableSet.copyOf(Preconditions.checkNotNull(acceptedSchemes, "acceptedSchemes must not be null")));
		Preconditions.checkArgument(!acceptedSchemes.isEmpty(), "acceptedSchemes must not be empty");
	}

	protected UriSchemesConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	@Override
	public Set<String> getUriSchemes() {
		return getValue(SCHEMES);
	}

}
