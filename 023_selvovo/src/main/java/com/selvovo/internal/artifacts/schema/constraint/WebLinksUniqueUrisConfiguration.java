/*
 * A marker constraint. The no-argument constructor records true under UNIQUE_URIS, and the map
 * constructor rebuilds from saved properties. No getter reads the flag.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class WebLinksUniqueUrisConfiguration extends ConstraintConfiguration implements NoFieldConstraintConfiguration {
	static final ConstraintProperty<Boolean> UNIQUE_URIS = ConstraintProperty.booleanProperty("uniqueUris");

	protected WebLinksUniqueUrisConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public WebLinksUniqueUrisConfiguration() {
		super(UNIQUE_URIS, true);
	}
}
