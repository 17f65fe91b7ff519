package com.selvovo.artifacts.schema.constraint;

/**
 * For string values, the string must have at most {@link #getMaxLength()} characters.
 */
public interface MaxLength extends FieldConstraintConfiguration {
	/**
	 * Counts characters, not bytes. Use MaxLengthInBytes when a byte limit applies.
	 */
	int getMaxLength();
}
