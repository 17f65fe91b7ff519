package com.selvovo.artifacts.schema.constraint;

/**
 * The string must contain the substring {@code content}. The position in the string is not indicated.
 */
public interface StringContains extends FieldConstraintConfiguration {
	/**
	 * May match at any position. For example, "bc" is found in "abcd".
	 */
	String getContent();
}
