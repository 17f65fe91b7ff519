package com.selvovo.artifacts.schema.constraint;

/**
 * (Optionally accept) A (file system) path must be of the given {@code type} .
 */
public interface AcceptedPathType extends FieldConstraintConfiguration {
	/**
	 * Only one kind is accepted per configuration. PathType has just FILE and DIRECTORY, so this
	 * cannot express "either".
	 */
	PathType getType();
}
