package com.selvovo.artifacts.schema.constraint;

/**
 * The string must contain the substring {@code prefix} starting from the first (0th) position.
 */
public interface StringStartsWith extends FieldConstraintConfiguration {
	/**
	 * Must match from index 0. For example, "ab" accepts "abc" but not "cab".
	 */
	String getPrefix();
}
