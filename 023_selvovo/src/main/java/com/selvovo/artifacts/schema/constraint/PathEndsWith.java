package com.selvovo.artifacts.schema.constraint;

/**
 * (Optionally accept) A (file system) path must end with the given {@code suffix}.
 */
public interface PathEndsWith extends FieldConstraintConfiguration {
	/**
	 * The path must end with this text. For example, ".xml" matches "a/b.xml".
	 */
	String getSuffix();
}
