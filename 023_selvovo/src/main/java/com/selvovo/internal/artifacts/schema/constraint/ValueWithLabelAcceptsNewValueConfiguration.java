/*
 * A marker constraint. The no-argument constructor stores true under ACCEPTS_NEW_VALUE, and the
 * map constructor restores saved properties. The class offers no getter for the flag.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class ValueWithLabelAcceptsNewValueConfiguration extends ConstraintConfiguration implements
		NoFieldConstraintConfiguration {

	static final ConstraintProperty<Boolean> ACCEPTS_NEW_VALUE = ConstraintProperty
			.booleanProperty("acceptsNewValues");

	public ValueWithLabelAcceptsNewValueConfiguration() {
		super(ACCEPTS_NEW_VALUE, true);

	}

	/**
	 * Rebuilds the configuration from a property map.
	 */
	protected ValueWithLabelAcceptsNewValueConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}
}
