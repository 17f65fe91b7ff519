/*
 * A marker constraint. The no-argument constructor records true under IS_REQUIRED, and the map
 * constructor restores state from stored properties. No getter reads the flag back.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class UriHostRequiredConfiguration extends ConstraintConfiguration implements NoFieldConstraintConfiguration {

	static final ConstraintProperty<Boolean> IS_REQUIRED = ConstraintProperty.booleanProperty("hostnameRequired");

	public UriHostRequiredConfiguration() {
		super(IS_REQUIRED, true);
	}

	protected UriHostRequiredConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

}
