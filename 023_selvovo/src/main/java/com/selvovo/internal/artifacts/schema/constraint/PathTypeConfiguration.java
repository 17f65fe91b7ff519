package com.selvovo.internal.artifacts.schema.constraint;

import com.selvovo.artifacts.schema.constraint.AcceptedPathType;
import com.selvovo.artifacts.schema.constraint.PathType;

import java.util.Map;

/**
 * Constraint that indicates the type of path that should be used for a path
 */
public class PathTypeConfiguration extends ConstraintConfiguration implements AcceptedPathType {
	static final ConstraintProperty<PathType> TYPE = ConstraintProperty.enumProperty("pathType", PathType.class);

	/**
	 * This map constructor is public, unlike the map constructors of the sibling configurations.
	 */
	public PathTypeConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public PathTypeConfiguration(PathType type) {
		super(TYPE, type);
	}

	@Override
	public PathType getType() {
		return getValue(TYPE);
	}
}
