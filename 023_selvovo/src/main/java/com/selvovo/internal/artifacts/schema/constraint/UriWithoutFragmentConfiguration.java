/*
 * A marker constraint. The no-argument constructor stores true under IS_REQUIRED, and the map
 * constructor rebuilds from saved properties. No getter reads the flag back.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class UriWithoutFragmentConfiguration extends ConstraintConfiguration implements NoFieldConstraintConfiguration {

	static final ConstraintProperty<Boolean> IS_REQUIRED = ConstraintProperty.booleanProperty("withoutFragment");

	public UriWithoutFragmentConfiguration() {
		super(IS_REQUIRED, true);
	}

	protected UriWithoutFragmentConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

}
