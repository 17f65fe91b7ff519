/*
 * A marker constraint with no settings. Its only stored value is true under IS_REQUIRED, set by
 * the no-argument constructor, and the map constructor restores saved properties.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class UriWithoutQueryConfiguration extends ConstraintConfiguration implements NoFieldConstraintConfiguration {

	static final ConstraintProperty<Boolean> IS_REQUIRED = ConstraintProperty.booleanProperty("withoutQuery");

	public UriWithoutQueryConfiguration() {
		super(IS_REQUIRED, true);
	}

	protected UriWithoutQueryConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

}
