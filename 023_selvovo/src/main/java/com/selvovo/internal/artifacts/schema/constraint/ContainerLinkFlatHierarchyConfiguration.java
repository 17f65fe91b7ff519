/*
 * Marks that container links use a flat hierarchy. It has one Boolean property, which the public
 * constructor sets to true, and no getter.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.NoFieldConstraintConfiguration;

import java.util.Map;

public class ContainerLinkFlatHierarchyConfiguration extends ConstraintConfiguration implements
		NoFieldConstraintConfiguration {

	private static final ConstraintProperty<Boolean> FLAT_HIERARCHY = ConstraintProperty.booleanProperty("flatHierarchy");

	public ContainerLinkFlatHierarchyConfiguration() {
		super(FLAT_HIERARCHY, true);
	}

	/**
	 * Takes the values exactly as given.
	 */
	protected ContainerLinkFlatHierarchyConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}
}
