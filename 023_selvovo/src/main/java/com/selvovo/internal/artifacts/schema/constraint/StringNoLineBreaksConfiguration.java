/*
 * A marker constraint with no value of its own. The no-argument constructor only records true
 * under NO_LINE_BREAKS, and no getter exposes it.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class StringNoLineBreaksConfiguration extends ConstraintConfiguration implements NoFieldConstraintConfiguration {
	static final ConstraintProperty<Boolean> NO_LINE_BREAKS = ConstraintProperty.booleanProperty("noLineBreaks");

	/**
	 * Rebuilds the configuration from a property map.
	 */
	protected StringNoLineBreaksConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public StringNoLineBreaksConfiguration() {
		super(NO_LINE_BREAKS, true);
	}

}
