/*
 * A marker constraint whose only state is true, stored under IS_REQUIRED by the no-argument
 * constructor. The map constructor rebuilds it from saved properties.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class UriIsAbsoluteConfiguration extends ConstraintConfiguration implements NoFieldConstraintConfiguration {

	static final ConstraintProperty<Boolean> IS_REQUIRED = ConstraintProperty.booleanProperty("absoluteUri");

	public UriIsAbsoluteConfiguration() {
		super(IS_REQUIRED, true);
	}

	protected UriIsAbsoluteConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

}
