/*
 * Concrete FieldConstraints whose only constructor passes the configuration set straight to the
 * superclass.
 */
package com.selvovo.internal.artifacts.schema;

import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;

import java.util.Set;

public class DefaultFieldConstraints extends FieldConstraints {

	public DefaultFieldConstraints(Set<FieldConstraintConfiguration> constraintConfigurations) {
		super(constraintConfigurations);
	}

}
